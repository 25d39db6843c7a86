/*
 * Dagger factory that builds a new AuthExceptionMapper on each get() call. It resolves the
 * RequestNewAuthTokenUseCase provider at that moment, not when the factory is constructed.
 */
package com.zaltevo.cccf.util.exception.mapper;

import com.zaltevo.cccf.usecase.auth.RequestNewAuthTokenUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates an {@link AuthExceptionMapper} from the provided {@link RequestNewAuthTokenUseCase}.
 */
public final class ExceptionMapperFactory implements Factory<AuthExceptionMapper> {
    public final Provider<RequestNewAuthTokenUseCase> requestNewAuthTokenUseCase;

    public ExceptionMapperFactory(Provider<RequestNewAuthTokenUseCase> requestNewAuthTokenUseCase) {
        this.requestNewAuthTokenUseCase = requestNewAuthTokenUseCase;
    }

    @Override
    public AuthExceptionMapper get() {
        // Whether successive mappers share one use case depends on what the provider returns on
        // each get().
        return new AuthExceptionMapper(requestNewAuthTokenUseCase.get());
    }
}
