/*
 * Turns the suspending call-log formatter into a plain function for DataSource mapping, using
 * runBlocking to block the calling thread until each CallLogInfo becomes a CallLogRecord.
 */
package com.zaltevo.app.cccf.main_flow.activity

import com.zaltevo.app.cccf.core.usecase.format.CallRecord
import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo
import kotlinx.coroutines.runBlocking

class BlockingCallLogFormatAction(private val viewModel: CallLogViewModel): (CallLogInfo) -> CallRecord.CallLogRecord {
    override fun invoke(info: CallLogInfo) = runBlocking {
        CallLogInfoFormatter(viewModel, info).format()
    }
}
