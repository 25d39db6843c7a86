/*
 * Dagger factory that produces a fresh CallLogViewModel on each get. It passes the registration
 * manager, the call log repository and the CallLogFetcher from three providers, in that order, and
 * keeps no cached instance.
 */
package com.zaltevo.app.cccf.main_flow.activity;

import com.zaltevo.app.cccf.core.usecase.format.CallLogFetcher;
import com.zaltevo.cpsdk.calllog.CallLogRepository;
import com.zaltevo.cpsdk.registration.RegistrationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainActivityFactory implements Factory {
    public final Provider<RegistrationManager> registrationProvider;
    public final Provider<CallLogRepository> callLogProvider;
    public final Provider<CallLogFetcher> formatProvider;

    public MainActivityFactory(Provider<RegistrationManager> registrationProvider, Provider<CallLogRepository> callLogProvider, Provider<CallLogFetcher> formatProvider) {
        super();
        this.registrationProvider = registrationProvider;
        this.callLogProvider = callLogProvider;
        this.formatProvider = formatProvider;
    }

    @Override  // dagger.internal.Factory
    public Object get() {
        // Each provider is queried anew per call, so how the dependencies are shared is decided by
        // the providers, not here.
        return new CallLogViewModel(this.registrationProvider.get(), this.callLogProvider.get(), this.formatProvider.get());
    }
}
