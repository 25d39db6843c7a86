package com.google.android.play.core.internal;

/**
 * Stand-in for the provider interface of Google's Play Core library (not served by the registry
 * here): something that hands out a value on request.
 */
public interface z<T> {
    T zza();
}
