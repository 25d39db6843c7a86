/*
 * Holds call log state for one screen: the repository and fetcher pass through unchanged, while
 * LiveData fields carry errors, the active filter and statistics to observers.
 */
package com.zaltevo.app.cccf.main_flow.activity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagingConfig
import com.zaltevo.app.cccf.core.usecase.format.CallLogFetcher
import com.zaltevo.cccf_models.domain.model.calllog.CallLogFilter
import com.zaltevo.cccf_models.domain.model.calllog.CallLogStatistics
import com.zaltevo.cpsdk.calllog.CallLogRepository
import com.zaltevo.cpsdk.registration.RegistrationManager

class CallLogViewModel(
    cpLegacyRegistration: RegistrationManager,
    cpCallLog: CallLogRepository,
    formatCallLogRecordUseCase: CallLogFetcher,
) : ViewModel() {
    // Data
    val callLog = cpCallLog
    val formatCallLogRecord = formatCallLogRecordUseCase

    // Presentation
    val error = MutableLiveData<Throwable>()
    /**
     * postValue applies ALL later on the main thread, so value may still be null right after
     * construction.
     */
    var filter = MutableLiveData<CallLogFilter>().apply { postValue(CallLogFilter.ALL) }
    var statistics = MutableLiveData<CallLogStatistics>()
    /**
     * Each load is 10 rows; the next page is requested once the list is within 2 rows of the
     * loaded edge.
     */
    val pagingConfig =
        PagingConfig(
            pageSize = 10,
            prefetchDistance = 2,
            enablePlaceholders = true,
            initialLoadSize = 10
        )
}
