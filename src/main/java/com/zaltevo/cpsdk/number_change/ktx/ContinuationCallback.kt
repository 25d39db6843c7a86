/*
 * Bridges a Callback to a suspended coroutine: onSuccess resumes the continuation normally, and
 * onError resumes it by rethrowing the given error.
 */
package com.zaltevo.cpsdk.number_change.ktx

import com.zaltevo.cpsdk.Callback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

internal class ContinuationCallback(private val continuation: CancellableContinuation<Unit>) :
    Callback<Unit, Throwable> {
    override fun onSuccess(value: Unit) {
        continuation.resumeWith(Result.success(value))
    }

    override fun onError(error: Throwable) {
        continuation.resumeWithException(error)
    }
}
