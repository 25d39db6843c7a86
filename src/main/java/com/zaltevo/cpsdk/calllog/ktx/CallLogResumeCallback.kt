/*
 * Adapts a call-log callback to a suspended coroutine: a result list resumes the waiting
 * continuation, and an error is rethrown at its suspension point.
 */
package com.zaltevo.cpsdk.calllog.ktx

import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo
import com.zaltevo.cpsdk.Callback
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

internal class CallLogResumeCallback(
    private val continuation: CancellableContinuation<List<CallLogInfo>>
) : Callback<List<CallLogInfo>, Throwable> {
    override fun onError(error: Throwable) {
        continuation.resumeWithException(error)
    }

    override fun onSuccess(result: List<CallLogInfo>) {
        continuation.resume(result)
    }
}
