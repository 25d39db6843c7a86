/*
 * Turns a stream of selected call log filters into a stream of paging factories that yield domain
 * call log entries. Each emitted filter picks one DAO query: by disposition for voicemail and
 * blocked calls, or unfiltered for all calls. The mapper then wraps the DAO factory so that rows
 * become CallLogInfo as pages load. Building each factory runs on the IO dispatcher, so collectors
 * get a new factory every time the filter changes.
 */
package com.zaltevo.cccf.usecase.calllog.impl

import androidx.paging.DataSource
import com.zaltevo.cccf.database.calllog.CallLogDao
import com.zaltevo.cccf.mapper.CallLogInfoMapper
import com.zaltevo.cccf.usecase.calllog.GetPagedCallLogsUseCase
import com.zaltevo.cccf.usecase.calllog.util.CallLogMarker
import com.zaltevo.cccf_models.domain.model.calllog.CallLogFilter
import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo
import com.zaltevo.cccf_models.domain.model.calllog.CallLogDisposition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class OfGetCallLogsFlowUseCaseImpl(
    private val database: CallLogDao,
    private val mapper: CallLogInfoMapper,
    private val util: CallLogMarker,
) : GetPagedCallLogsUseCase {

    override fun getPagedCallLogs(
        selectedFilter: Flow<CallLogFilter>,
    ): Flow<DataSource.Factory<Int, CallLogInfo>> =
        selectedFilter.map { filter ->
            withContext(Dispatchers.IO) {
                // The when covers all three filter values with no else branch, so a new
                // CallLogFilter value will not compile until it gets a branch here; each query
                // passes the same limit of 100.
                when (filter) {
                    CallLogFilter.VOICEMAIL -> mapper.mapPagingFactory(
                        database = database.getPagedByDisposition(
                            disposition = CallLogDisposition.SENT_TO_VOICEMAIL,
                            limit = 100
                        )
                    )
                    CallLogFilter.BLOCKED -> mapper.mapPagingFactory(
                        database = database.getPagedByDisposition(
                            disposition = CallLogDisposition.BLOCKED,
                            limit = 100
                        )
                    )
                    CallLogFilter.ALL -> mapper.mapPagingFactory(
                        database = database.getPaged(limit = 100)
                    )
                }
            }
        }
}
