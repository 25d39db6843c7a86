package com.zaltevo.cpsdk.lookup.ktx

import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupResponse
import com.zaltevo.cpsdk.Callback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

/**
 * A [Callback] implementation that allows for suspendable execution of lookup operations.
 *
 * @property continuation a cancellable continuation to resume with the result of the lookup
 * operation
 *
 * @constructor Creates a new instance that will resume [continuation] when callback methods are
 * invoked
 */
internal class LookupResponseCallback(
    private val continuation: CancellableContinuation<LookupResponse?>
) : Callback<LookupResponse?, Throwable> {

    /**
     * A null result is a valid success and resumes the caller with null. Only one of these methods
     * may be called, once.
     */
    override fun onSuccess(result: LookupResponse?) {
        continuation.resumeWith(Result.success(result))
    }

    override fun onError(error: Throwable) {
        continuation.resumeWithException(error)
    }
}
