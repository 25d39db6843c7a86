/*
 * Formats one CallLogInfo by delegating to the view model's suspending
 * formatCallLogRecord.fetchCallLog.
 */
package com.zaltevo.app.cccf.main_flow.activity

import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo

class CallLogInfoFormatter(
    private val viewModel: CallLogViewModel,
    private val info: CallLogInfo
) {
    suspend fun format() = viewModel.formatCallLogRecord.fetchCallLog(
        info
    )
}
