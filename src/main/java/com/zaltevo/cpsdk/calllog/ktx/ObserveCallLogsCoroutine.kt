package com.zaltevo.cpsdk.calllog.ktx

import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo
import com.zaltevo.cpsdk.calllog.CallLogRepository
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

internal suspend fun ProducerScope<List<CallLogInfo>>.observeCallLogs(
    callLogRepository: CallLogRepository
) {
    val load = callLogRepository.loadAllCallLogs(ObserveCallLogsChannelCallback(this))
    // Suspends until the channel closes or the scope is cancelled, so the callback can keep
    // sending; then stops the load.
    awaitClose { load.cancel() }
}

/**
 * Returns a [Flow] of every call-log list that [CallLogRepository.loadAllCallLogs] delivers.
 */
fun CallLogRepository.observeCallLogs(): Flow<List<CallLogInfo>> = callbackFlow {
    observeCallLogs(this@observeCallLogs)
}
