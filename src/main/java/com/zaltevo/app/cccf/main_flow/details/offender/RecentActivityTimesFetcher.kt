/*
 * Loads call log entries for one number from a start timestamp, capped by a limit. It converts
 * each entry through the view model's call log formatter and posts the list to the supplied
 * LiveData.
 */
package com.zaltevo.app.cccf.main_flow.details.offender

import androidx.lifecycle.MutableLiveData
import com.zaltevo.app.cccf.core.usecase.format.CallRecord.CallLogRecord
import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo
import com.zaltevo.cpsdk.calllog.ktx.CallLogResumeCallback
import kotlinx.coroutines.suspendCancellableCoroutine

class RecentActivityTimesFetcher(
    private val outerViewModel: OfCallerDetailsViewModel,
    private val phoneNumber: String,
    private val sinceTimestamp: Long,
    private val limit: Int,
    private val resultsLiveData: MutableLiveData<List<CallLogRecord>>
) {
    suspend fun fetch() {
        // Bridges the callback-based call log query into the coroutine
        val r = suspendCancellableCoroutine<List<CallLogInfo>> { continuation ->
            outerViewModel.cpCallLog.loadCallLogs(
                phoneNumber,
                sinceTimestamp,
                limit,
                CallLogResumeCallback(continuation)
            )
        }
        val r2 = r.map { outerViewModel.formatCallLogRecordUseCase.fetchCallLog(it, true) }
        // Assigning value rather than posting it means fetch must resume on the main thread. An
        // empty query result posts an empty list.
        resultsLiveData.value = r2
    }
}
