package com.zaltevo.cpsdk.lookup.ktx

import com.zaltevo.cpsdk.Callback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

/**
 * A [Callback] implementation that allows for suspendable execution of lookup operations that
 * complete without a value.
 *
 * @property continuation a cancellable continuation to resume when the callback is invoked
 *
 * @constructor Creates a new instance that will resume [continuation] when callback methods are
 * invoked
 */
internal class UnitResultCallback(
    private val continuation: CancellableContinuation<Unit>
) : Callback<Any, Throwable> {

    /**
     * The result is ignored; every success resumes the caller with Unit. Only one of these methods
     * may be called, once.
     */
    override fun onSuccess(result: Any) {
        continuation.resumeWith(Result.success(Unit))
    }

    override fun onError(error: Throwable) {
        continuation.resumeWithException(error)
    }
}
