package com.zaltevo.app.cccf.core.di.modules;

import com.zaltevo.cpsdk.registration.RegistrationProvider;

import dagger.internal.Factory;

/**
 * Delegates to RegistrationProvider. No initialization check is made in this class.
 */
public final class RegistrationServiceFactory implements Factory {
    @Override
    public Object get() {
        return RegistrationProvider.provideRegistrationService();
    }

    /**
     * Shared factory instance, created when INSTANCE is first accessed.
     */
    public static final class InstanceHolder {
        public static final RegistrationServiceFactory INSTANCE = new RegistrationServiceFactory();
    }
}
