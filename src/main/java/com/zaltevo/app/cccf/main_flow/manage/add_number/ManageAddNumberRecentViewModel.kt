/*
 * Holds the call-log repository and the record fetcher; FilteredCallLogFlow reads the fetcher to
 * format each entry.
 */
package com.zaltevo.app.cccf.main_flow.manage.add_number

import androidx.lifecycle.ViewModel
import com.zaltevo.app.cccf.core.usecase.format.CallLogFetcher
import com.zaltevo.cpsdk.calllog.CallLogRepository

class ManageAddNumberRecentViewModel(
    val cpCallLog: CallLogRepository,
    val formatCallLogRecordUseCase: CallLogFetcher
) : ViewModel()
