/*
 * Adapts a Unit callback to a suspended coroutine: success resumes the continuation normally, and
 * an error makes the suspension point throw that error.
 */
package com.zaltevo.cpsdk.category.ktx

import com.zaltevo.cpsdk.Callback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

private class ContinuationCallback constructor(val continuation: CancellableContinuation<Unit>) :
    Callback<Unit, Throwable> {
    override fun onError(error: Throwable) {
        continuation.resumeWithException(error)
    }

    override fun onSuccess(result: Unit) {
        continuation.resume(Unit)
    }
}
