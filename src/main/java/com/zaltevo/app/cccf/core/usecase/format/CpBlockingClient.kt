/*
 * Wraps a BlockingManager with suspending calls that fetch or submit a disposition for a phone
 * number.
 */
package com.zaltevo.app.cccf.core.usecase.format

import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cccf_models.domain.model.disposition.DispositionResult
import com.zaltevo.cpsdk.blocking.BlockingManager
import com.zaltevo.cpsdk.blocking.ktx.DispositionCallback
import com.zaltevo.cpsdk.blocking.ktx.sendDisposition
import kotlinx.coroutines.suspendCancellableCoroutine

open class CpBlockingClient constructor(
    val blocking: BlockingManager
) {
    suspend fun lookupDisposition(phoneNumber: String?): Disposition? {
        // Suspends until DispositionCallback resumes the continuation, and can be cancelled while
        // waiting.
        return suspendCancellableCoroutine { continuation ->
            blocking.fetchDisposition(phoneNumber, DispositionCallback(continuation))
        }
    }

    @Throws(Exception::class)
    suspend fun submitDisposition(
        phoneNumber: String?,
        disposition: Disposition?
    ): DispositionResult {
        // A null phoneNumber throws NullPointerException before anything is sent, and errors from
        // sendDisposition propagate to the caller.
        return sendDisposition(blocking, phoneNumber!!, disposition)
    }
}
