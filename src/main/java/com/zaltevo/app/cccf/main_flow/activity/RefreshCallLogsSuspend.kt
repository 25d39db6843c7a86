package com.zaltevo.app.cccf.main_flow.activity

import com.zaltevo.cpsdk.calllog.ktx.UnitContinuationCallback
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.cancellation.CancellationException

/**
 * Suspends until the callback resumes the continuation; any thrown failure other than cancellation
 * is logged and published to error rather than propagated.
 */
internal suspend fun CallLogViewModel.refreshCallLogs() {
    try {
        suspendCancellableCoroutine<Unit> { continuation ->
            callLog.clearCallLogs(UnitContinuationCallback(continuation))
        }
    } catch (ex: CancellationException) {
        throw ex
    } catch (ex: Throwable) {
        Logger2.logError(ex, "Ran into error getting call logs")
        error.value = ex
    }
}
