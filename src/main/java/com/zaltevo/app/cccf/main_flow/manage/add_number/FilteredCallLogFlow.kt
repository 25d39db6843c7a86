/*
 * Wraps a flow of call-log lists so that each emitted list is filtered by disposition, turned into
 * display records by the view model's fetcher and stripped of private records before it reaches
 * the collector. It is cold: every collect starts a new collection of the upstream flow.
 */
package com.zaltevo.app.cccf.main_flow.manage.add_number

import com.zaltevo.app.cccf.core.usecase.format.CallRecord.CallLogRecord
import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteredCallLogFlow(
    private val flow: Flow<List<CallLogInfo>>,
    private val disposition: Disposition?,
    private val viewModel: ManageAddNumberRecentViewModel
) :
    Flow<List<CallLogRecord>> {
    override suspend fun collect(
        collector: FlowCollector<List<CallLogRecord>>
    ) {
        flow.collect(
            object : FlowCollector<List<CallLogInfo>> {
                override suspend fun emit(value: List<CallLogInfo>) {
                    // Don't show contacts if mode is allow
                    val filteredList =
                        value.filterNot { disposition == Disposition.ALLOW && it.category == Category.CONTACT }
                    val callLogRecords = filteredList.map {
                        viewModel.formatCallLogRecordUseCase.fetchCallLog(it)
                    }
                        .filterNot { it.isPrivate }
                    collector.emit(callLogRecords)
                }
            }
        )
    }
}
