package com.zaltevo.app.cccf.main_flow.activity

import androidx.arch.core.util.Function
import androidx.paging.PagingData
import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo
import com.zaltevo.logr.Logger

class StatisticsUpdater(private val viewModel: ActivityFragmentViewModel): Function<PagingData<CallLogInfo>, PagingData<CallLogInfo>> {
    /**
     * Returns input unchanged. It is used only to refresh statistics each time a new list passes
     * through.
     */
    override fun apply(input: PagingData<CallLogInfo>): PagingData<CallLogInfo> {
        Logger.debug("Received new list--updating statistics.")
        viewModel.statistics.value = viewModel.callLog.fetchStatistics()
        return input
    }
}
