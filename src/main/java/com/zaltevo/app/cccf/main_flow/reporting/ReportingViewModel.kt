/*
 * Holds the reporting flow's state as LiveData for the screens to observe. createCaller looks up
 * the number's identity, publishes a formatted ReportedCaller, then starts a ReportForm keyed by
 * that number. updateActions sets the form's call content and chooses which reasons to offer.
 * submitForm sends the form and posts the outcome. createCaller must finish first, since
 * submitForm reads report.value with !!.
 */
package com.zaltevo.app.cccf.main_flow.reporting

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zaltevo.app.cccf.core.usecase.format.TextFormatter
import com.zaltevo.app.cccf.util.SingleEventLiveData
import com.zaltevo.cccf_models.domain.model.identity.IdentityInfo
import com.zaltevo.cccf_models.domain.report.ReportCategory
import com.zaltevo.cccf_models.domain.report.ReportConfig
import com.zaltevo.cccf_models.domain.report.ReportForm
import com.zaltevo.cccf_models.domain.report.ReportReason
import com.zaltevo.cccf_models.domain.report.TypeOfCall
import com.zaltevo.cpsdk.identity.IdentityRepository
import com.zaltevo.cpsdk.identity.ktx.IdentityResultCallback
import com.zaltevo.cpsdk.reporting.ReportingRepository
import com.zaltevo.cpsdk.reporting.ktx.ContinuationResultListener
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class ReportingViewModel(
    cpLegacyReporting: ReportingRepository,
    formatDisplayPhoneNumberUseCase: TextFormatter,
    cpIdentity: IdentityRepository,
) : ViewModel() {

    private val legacyReporting = cpLegacyReporting
    private val formatPhoneNumberUseCase = formatDisplayPhoneNumberUseCase
    private val identity = cpIdentity

    val callerInfo = MutableLiveData<ReportedCaller>()
    val reportTypes = MutableLiveData<List<ReportCategory>>()
    val actions = MutableLiveData<List<ReportReason>>()
    val report = MutableLiveData<ReportForm>()
    val submitStatus = SingleEventLiveData<Boolean>()

    /**
     * Call this from the main thread: callerInfo is set with postValue inside the IO block, but
     * report is set with value once withContext returns.
     */
    suspend fun createCaller(phoneNumber: String) {
        withContext(Dispatchers.IO) {
            // Suspends until the callback resumes the continuation; if it resumes with an
            // exception, that exception leaves createCaller and neither callerInfo nor report is
            // set.
            val identityInfo = suspendCancellableCoroutine<IdentityInfo> { cont ->
                identity.fetchIdentity(phoneNumber, IdentityResultCallback(cont))
            }

            val formattedPhoneNumber = formatPhoneNumberUseCase.formatText(phoneNumber)

            callerInfo.postValue(
                ReportedCaller(
                    displayPhoneNumber = formattedPhoneNumber,
                    category = identityInfo.category
                )
            )
        }

        report.value = ReportForm(reportId = phoneNumber)
    }

    /**
     * Changes the given form in place. Example: UNKNOWN stores OTHER and offers the secondary
     * reasons whatever the typeOfCall; any other category with SCAM_OR_FRAUD offers the primary
     * reasons. A null form gives an empty list.
     */
    fun updateActions(reportInfo: ReportForm?, callType: ReportCategory) {
        val reportReasons: List<ReportReason>
        if (reportInfo != null) {
            Logger2.instance.log("Content of Call = ${callType.name}")
            reportReasons = if (callType == ReportCategory.UNKNOWN) {
                reportInfo.contentOfCall = ReportCategory.OTHER
                ReportConfig.secondaryReasons
            } else {
                reportInfo.contentOfCall = callType
                // Only scam or fraud calls get the primary reasons.
                when (reportInfo.typeOfCall) {
                    TypeOfCall.SCAM_OR_FRAUD -> {
                        ReportConfig.primaryReasons
                    }
                    else -> {
                        ReportConfig.secondaryReasons
                    }
                }
            }

            actions.value = reportReasons
        } else {
            actions.value = emptyList()
        }
    }

    /**
     * A missing form makes report.value!! throw inside the try, so that case is caught, logged and
     * reported as false.
     */
    fun submitForm() {
        viewModelScope.launch {
            try {
                suspendCancellableCoroutine<Unit> { cont ->
                    legacyReporting.submitReport(report.value!!, ContinuationResultListener(cont))
                }

                // Reached only after the listener resumes the continuation without an error.
                submitStatus.postValue(true)
            } catch (e: Throwable) {
                Logger2.instance.error(e, "Couldn't submit report.")
                submitStatus.postValue(false)
            }
        }
    }
}
