/*
 * Passes each new paging snapshot through unchanged. As a side effect, it copies the call log's
 * current statistics into the view model's statistics value, so the counts refresh every time a
 * list arrives.
 */
package com.zaltevo.app.cccf.main_flow.activity

import androidx.arch.core.util.Function
import androidx.paging.PagingData
import com.zaltevo.app.cccf.core.usecase.format.CallRecord
import com.zaltevo.logr.Logger

class StatisticsUpdater(private val viewModel: CallLogViewModel): Function<PagingData<CallRecord.CallLogRecord>, PagingData<CallRecord.CallLogRecord>> {
    override fun apply(input: PagingData<CallRecord.CallLogRecord>): PagingData<CallRecord.CallLogRecord> {
        Logger.debug("Received new list--updating statistics.")
        viewModel.statistics.value = viewModel.callLog.statistics
        return input
    }
}
