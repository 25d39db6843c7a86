package com.zaltevo.cpsdk.identity.ktx

import com.zaltevo.cccf_models.domain.model.identity.IdentityInfo
import com.zaltevo.cpsdk.Callback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

/**
 * A [Callback] implementation that allows for suspendable execution of identity update operations.
 *
 * @property continuation a cancellable continuation to resume with the result of the identity
 * operation
 *
 * @constructor Creates a new instance that will resume [continuation] when callback methods are
 * invoked
 */
internal class IdentityResultCallback(
    val continuation: CancellableContinuation<IdentityInfo>
): Callback<IdentityInfo, Throwable> {

    /**
     * A continuation can be resumed only once, so the repository must call just one of these
     * methods, and only once.
     */
    override fun onSuccess(result: IdentityInfo) {
        continuation.resumeWith(Result.success(result))
    }

    override fun onError(error: Throwable) {
        // The error is thrown to the caller where it suspended.
        continuation.resumeWithException(error)
    }
}
