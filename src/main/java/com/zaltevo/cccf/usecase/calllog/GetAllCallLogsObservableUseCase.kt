/*
 * Suspending contract that returns a flow of call-log lists to observe.
 */
package com.zaltevo.cccf.usecase.calllog

import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo
import kotlinx.coroutines.flow.Flow

interface GetAllCallLogsObservableUseCase {
    suspend fun observeAllCallLogs(): Flow<List<CallLogInfo>>
}
