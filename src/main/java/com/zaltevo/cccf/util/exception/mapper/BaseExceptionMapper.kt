/*
 * Declares the contract for mapping any throwable, or null, to a ModelException, and holds the
 * auth-token use case for subclasses.
 */
package com.zaltevo.cccf.util.exception.mapper

import com.zaltevo.cccf.usecase.auth.RequestNewAuthTokenUseCase
import com.zaltevo.cccf_models.domain.exception.ModelException

abstract class BaseExceptionMapper(val requestNewAuthTokenUseCase: RequestNewAuthTokenUseCase) {
    abstract fun mapException(exception: Throwable?): ModelException
}
