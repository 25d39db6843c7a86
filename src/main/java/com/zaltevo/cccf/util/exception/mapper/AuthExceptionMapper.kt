/*
 * Turns any throwable, including null, into a ModelException after logging it. Existing
 * ModelExceptions pass through unchanged, an unknown host becomes an unspecified HTTP error, and
 * Retrofit HTTP errors are mapped by status code; codes other than 400, 401, 404 and 500 become
 * UnknownHttpException. Anything else is logged as unexpected and yields UnexpectedException.
 */
package com.zaltevo.cccf.util.exception.mapper

import com.zaltevo.cccf.usecase.auth.RequestNewAuthTokenUseCase
import com.zaltevo.cccf_models.domain.exception.HttpException
import com.zaltevo.cccf_models.domain.exception.ModelException
import com.zaltevo.logr.Logger
import java.net.UnknownHostException

class AuthExceptionMapper(requestNewAuthTokenUseCase: RequestNewAuthTokenUseCase) :
    BaseExceptionMapper(requestNewAuthTokenUseCase) {

    override fun mapException(exception: Throwable?): ModelException {
        with(Logger.channel) {

            logException(exception)
            // Matched branches return directly; only the else branch, reached also when exception
            // is null, falls through to the UnexpectedException return below.
            when (exception) {
                is ModelException -> return exception
                is UnknownHostException -> return HttpException.UnspecifiedHttpException()
                is retrofit2.HttpException -> return when (exception.code()) {
                    400 -> HttpException.BadRequestException("")
                    401 -> HttpException.UnauthorizedException()
                    404 -> HttpException.NotFoundException()
                    500 -> HttpException.ServerErrorException()
                    else -> UnknownHttpException()
                }
                else -> log("Unexpected exception: ${exception?.message}")
            }
        }

        return UnexpectedException()
    }

    /**
     * Http exception class for when an un-specified HTTP response code is returned
     */
    class UnknownHttpException : HttpException.HttpStatusException(-1)

    /**
     * Http exception class for unexpected exceptions
     */
    class UnexpectedException : HttpException.HttpStatusException(-1)
}
