/*
 * Deletes a number from the lookup history after normalizing it, running the delete on the IO
 * dispatcher. Any failure is logged and rethrown as the exception the mapper builds from it, so
 * callers see only mapped exceptions.
 */
package com.zaltevo.cccf.usecase.lookup.lookup_number

import com.zaltevo.cccf.database.lookup_history.LookupHistoryDao
import com.zaltevo.cccf.util.exception.mapper.BaseExceptionMapper
import com.zaltevo.cccf.util.normalizeNumber
import com.zaltevo.cccf_models.domain.exception.DomainException
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

class RemoveNumberFromHistoryUseCaseImpl(
    private val lookupHistoryDao: LookupHistoryDao,
    private val exceptionMapper: BaseExceptionMapper,
) : RemoveNumberFromHistoryUseCase {
    @Throws(DomainException::class)
    override suspend fun execute(number: String) {
        try {
            withContext(Dispatchers.IO) {
                lookupHistoryDao.delete(number.normalizeNumber())
            }
        } catch (e: Throwable) {
            Logger2.e(e, e::class.simpleName)
            // On the JVM, coroutine cancellation uses java.util.concurrent.CancellationException,
            // so a cancellation is unwrapped and its cause, not the cancellation itself, is what
            // gets mapped and thrown.
            when (e) {
                is CancellationException -> throw exceptionMapper.mapException(e.cause)
                else -> throw exceptionMapper.mapException(e)
            }
        }
    }
}
