/*
 * Exposes the lookup formatter and repository used by the listener, search flow and report
 * helpers, plus LiveData carrying the latest lookup result and any posted error.
 */
package com.zaltevo.app.cccf.main_flow.lookup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zaltevo.app.cccf.core.usecase.format.LookupFormatter
import com.zaltevo.cccf_models.domain.model.lookup.LookupInfo
import com.zaltevo.cpsdk.lookup.LookupRepository

internal class LookupNumberViewModel(
    val formatLookupRecordUseCase: LookupFormatter,
    val cpLookup: LookupRepository
) : ViewModel() {
    val lookupResult = MutableLiveData<LookupInfo>()
    val lookupError = MutableLiveData<Throwable>()
}
