package com.zaltevo.cpsdk.calllog.ktx

import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo
import com.zaltevo.cpsdk.calllog.CallLogRepository
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun ProducerScope<List<CallLogInfo>>.observeCallLogs(
    callLogRepository: CallLogRepository
) {
    callLogRepository.loadAllCallLogs(ObserveCallLogsChannelCallback(this))
    // Suspends until the channel closes or the scope is cancelled, so the callback can keep
    // sending.
    awaitClose(ObserveCallLogsNoOpBlock)
}
