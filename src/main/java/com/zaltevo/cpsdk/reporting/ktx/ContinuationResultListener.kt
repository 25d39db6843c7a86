/*
 * Bridges a success/error callback to a suspended coroutine, resuming it with Unit on success and
 * dropping the result value.
 */
package com.zaltevo.cpsdk.reporting.ktx

import com.zaltevo.cpsdk.Callback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Resumes [continuation] once the callback reports success or failure. */
class ContinuationResultListener(@JvmField val continuation: CancellableContinuation<Unit>) :
    Callback<Any, Throwable> {
    override fun onSuccess(result: Any) = continuation.resume(Unit)
    /**
     * The error is rethrown to the suspended caller at its suspension point.
     */
    override fun onError(error: Throwable) = continuation.resumeWithException(error)
}
