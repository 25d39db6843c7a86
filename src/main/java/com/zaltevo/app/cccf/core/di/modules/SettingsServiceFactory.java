package com.zaltevo.app.cccf.core.di.modules;

import com.zaltevo.cpsdk.settings.SettingsProvider;

import dagger.internal.Factory;

/**
 * Delegates to SettingsProvider. No initialization check is made in this class.
 */
public final class SettingsServiceFactory implements Factory {
    @Override
    public Object get() {
        return SettingsProvider.provideSettingsService();
    }

    public static final class InstanceHolder {
        /**
         * Shared factory instance, created when INSTANCE is first accessed.
         */
        public static final SettingsServiceFactory INSTANCE = new SettingsServiceFactory();
    }
}
