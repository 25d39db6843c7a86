/*
 * Exposes call log operations through CallLogRepository by handing each one to an injected use
 * case. Every method except getStatistics launches its work in the given scope and reports the
 * outcome to a Callback, switching to Dispatchers.Main before calling onSuccess or onError. The
 * Flow-based methods call onSuccess once per emission and return the Job, so cancelling that Job
 * stops delivery. getStatistics runs on the caller's thread instead.
 */
package com.zaltevo.cpsdk.calllog

import androidx.paging.DataSource
import com.zaltevo.cccf.usecase.calllog.CallLogHistoryUseCase
import com.zaltevo.cccf.usecase.calllog.GetAllCallLogsObservableUseCase
import com.zaltevo.cccf.usecase.calllog.GetCallLogStatisticsUseCase
import com.zaltevo.cccf.usecase.calllog.GetCallLogsUseCase
import com.zaltevo.cccf.usecase.calllog.GetPagedCallLogsUseCase
import com.zaltevo.cccf.usecase.calllog.ClearCallLogsUseCase
import com.zaltevo.cccf_models.domain.model.calllog.CallLogFilter
import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo
import com.zaltevo.cccf_models.domain.model.calllog.CallLogStatistics
import com.zaltevo.cpsdk.Callback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CallLogImpl(
    val callLogRepository: CallLogHistoryUseCase,
    val statisticsUseCase: GetCallLogStatisticsUseCase,
    val allCallLogsUseCase: GetAllCallLogsObservableUseCase,
    val pagedCallLogsUseCase: GetPagedCallLogsUseCase,
    val refreshUseCase: ClearCallLogsUseCase,
    val callLogsUseCase: GetCallLogsUseCase,
    val scope: CoroutineScope
) : CallLogRepository() {
    override fun getStatistics(): CallLogStatistics {
        return statisticsUseCase.getStatistics()
    }

    override fun loadCallLogs(
        phoneNumber: String,
        time: Long?,
        label: Int?,
        callback: Callback<List<CallLogInfo>, Throwable>
    ) {
        // The !! unwraps run before launch, so a null time or label throws NullPointerException to
        // the caller and the callback never fires.
        val startTime: Long = time!!
        val labelValue: Int = label!!
        scope.launch {
            try {
                // This runs on whatever dispatcher the scope uses; only the callback is forced
                // onto Main.
                val callLogs = callLogsUseCase.getCallLogs(phoneNumber, startTime, labelValue)
                withContext(Dispatchers.Main) {
                    callback.onSuccess(callLogs)
                }
            } catch (error: Throwable) {
                withContext(Dispatchers.Main) {
                    callback.onError(error)
                }
            }
        }
    }

    override fun loadAllCallLogs(callback: Callback<List<CallLogInfo>, Throwable>): Job {
        return scope.launch {
            try {
                // Because withContext suspends inside collect, the next emission is not taken
                // until the callback for the previous one has returned on Main.
                allCallLogsUseCase.observeAllCallLogs().collect { result ->
                    withContext(Dispatchers.Main) {
                        callback.onSuccess(result)
                    }
                }
            } catch (error: Throwable) {
                withContext(Dispatchers.Main) {
                    callback.onError(error)
                }
            }
        }
    }

    override fun pageCallLogs(
        selectedFilter: Flow<CallLogFilter>,
        callback: Callback<DataSource.Factory<Int, CallLogInfo>, Throwable>
    ): Job {
        return scope.launch {
            try {
                // Every factory the use case emits for selectedFilter is passed on. An exception
                // from the flow ends collection and is reported once through onError.
                pagedCallLogsUseCase.getPagedCallLogs(selectedFilter).collect { result ->
                    withContext(Dispatchers.Main) {
                        callback.onSuccess(result)
                    }
                }
            } catch (error: Throwable) {
                withContext(Dispatchers.Main) {
                    callback.onError(error)
                }
            }
        }
    }

    override fun clearCallLogs(callback: Callback<Any, Throwable>) {
        scope.launch {
            try {
                refreshUseCase.clearCallLogs()
                withContext(Dispatchers.Main) {
                    // onSuccess is reached only if clearCallLogs returned without throwing, and
                    // the argument carries no data.
                    callback.onSuccess(Any())
                }
            } catch (error: Throwable) {
                withContext(Dispatchers.Main) {
                    callback.onError(error)
                }
            }
        }
    }
}
