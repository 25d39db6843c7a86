/*
 * Non-suspending contract that turns a flow of CallLogFilter values into a flow of Android paging
 * DataSource factories with Int keys.
 */
package com.zaltevo.cccf.usecase.calllog

import com.zaltevo.cccf_models.domain.model.calllog.CallLogFilter
import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo
import kotlinx.coroutines.flow.Flow

interface GetPagedCallLogsUseCase {
    fun getPagedCallLogs(filter: Flow<CallLogFilter>): Flow<androidx.paging.DataSource.Factory<Int, CallLogInfo>>
}
