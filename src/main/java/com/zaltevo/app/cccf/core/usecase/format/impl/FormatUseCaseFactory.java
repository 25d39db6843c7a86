/*
 * Dagger factory that assembles a FormatCallLogRecordUseCaseImpl from four injected providers.
 * Each get call asks every provider for a value and builds a new use case, so nothing is cached
 * here and any sharing comes from the providers themselves.
 */
package com.zaltevo.app.cccf.core.usecase.format.impl;

import com.zaltevo.app.cccf.core.usecase.format.CpBlockingClient;
import com.zaltevo.app.cccf.core.usecase.format.DisplayFormatter;
import com.zaltevo.app.cccf.core.usecase.format.RecordFactory;
import com.zaltevo.app.cccf.core.usecase.format.TimeFormatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FormatUseCaseFactory implements Factory {
    public final Provider<RecordFactory> formatUseCaseProvider;
    public final Provider<CpBlockingClient> formatterProvider;
    public final Provider<TimeFormatter> lookupProvider;
    public final Provider<DisplayFormatter> builderProvider;

    public FormatUseCaseFactory(Provider<RecordFactory> formatUseCaseProvider, Provider<CpBlockingClient> formatterProvider, Provider<TimeFormatter> lookupProvider, Provider<DisplayFormatter> builderProvider) {
        super();
        this.formatUseCaseProvider = formatUseCaseProvider;
        this.formatterProvider = formatterProvider;
        this.lookupProvider = lookupProvider;
        this.builderProvider = builderProvider;
    }

    @Override  // dagger.internal.Factory
    public Object get() {
        // Argument order is fixed by the constructor: RecordFactory, CpBlockingClient,
        // TimeFormatter, DisplayFormatter, taken from the fields in declaration order whatever
        // their names say.
        return new FormatCallLogRecordUseCaseImpl(this.formatUseCaseProvider.get(), this.formatterProvider.get(), this.lookupProvider.get(), this.builderProvider.get());
    }
}
