package com.zaltevo.cpsdk.number_change;

import com.zaltevo.cpsdk.Callback;

/**
 * The outcome arrives only through the callback, and success carries an untyped Object.
 */
public abstract class NumberChangeRepository {
    /**
     * Check whether the phone number has changed.
     */
    public abstract void checkNumberChange(
            Callback<Object, Throwable> callback);
}
