package com.zaltevo.cpsdk.calllog.ktx

import androidx.paging.DataSource
import com.zaltevo.cccf_models.domain.model.calllog.CallLogFilter
import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo
import com.zaltevo.cpsdk.calllog.CallLogRepository
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow

internal suspend fun ProducerScope<DataSource.Factory<Int, CallLogInfo>>.observeCallLogsFlowPaging(
    callLogRepository: CallLogRepository,
    filterFlow: Flow<CallLogFilter>
) {
    // Filters are handed over as a flow, and pages come back only through the callback.
    val paging = callLogRepository.pageCallLogs(filterFlow, ObserveFilteredCallLogsChannelCallback(this))
    // Suspends until the channel closes or the scope is cancelled, keeping the channel open for
    // later pages; then stops the paging.
    awaitClose { paging.cancel() }
}

/**
 * Returns a [Flow] of paged call-log sources for the filters that [filterFlow] emits.
 */
fun CallLogRepository.observeFilteredCallLogs(
    filterFlow: Flow<CallLogFilter>
): Flow<DataSource.Factory<Int, CallLogInfo>> = callbackFlow {
    observeCallLogsFlowPaging(this@observeFilteredCallLogs, filterFlow)
}
