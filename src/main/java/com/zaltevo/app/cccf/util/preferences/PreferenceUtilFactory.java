/*
 * A Dagger factory that, on each get() call, reads a Context from the injected provider and builds
 * a new PreferenceUtil from it, so each call returns a fresh object and nothing is cached.
 */
package com.zaltevo.app.cccf.util.preferences;

import android.content.Context;

public final class PreferenceUtilFactory implements dagger.internal.Factory {
    public final javax.inject.Provider<Context> contextProvider;

    public PreferenceUtilFactory(javax.inject.Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        Context context = this.contextProvider.get();
        return new PreferenceUtil(context);
    }
}
