/*
 * Adapts a completion callback to a suspended coroutine that waits only for success or failure,
 * not for a value.
 */
package com.zaltevo.cpsdk.calllog.ktx

import com.zaltevo.cpsdk.Callback
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

internal class UnitContinuationCallback(
    private val continuation: CancellableContinuation<Unit>
) : Callback<Any, Throwable> {
    override fun onError(error: Throwable) {
        continuation.resumeWithException(error)
    }

    /**
     * The result is discarded.
     */
    override fun onSuccess(result: Any) {
        continuation.resume(Unit)
    }
}
