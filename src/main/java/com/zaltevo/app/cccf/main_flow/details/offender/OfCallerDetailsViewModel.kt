/*
 * Holds caller-details state: it submits a disposition change through the blocking client, then
 * publishes the change and schedules a drive backup, or posts an error event if the submit fails.
 * Published changes go to dispositionUpdatesObservable, which is lateinit and must be assigned
 * before any update succeeds. Errors go to errorLiveData. Helper classes in this package call back
 * into its public members.
 */
package com.zaltevo.app.cccf.main_flow.details.offender

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zaltevo.app.cccf.core.usecase.format.CallLogFetcher
import com.zaltevo.app.cccf.core.usecase.format.CpBlockingClient
import com.zaltevo.app.cccf.core.usecase.format.IdentityFormatter
import com.zaltevo.app.cccf.core.usecase.google_drive.backup.worker.DriveWorkerCallback
import com.zaltevo.app.cccf.main_flow.manage.ManageViewModel.DispositionConflictException
import com.zaltevo.app.cccf.util.Event2
import com.zaltevo.app.cccf.util.SingleEventLiveData
import com.zaltevo.cccf_models.domain.exception.ModelException
import com.zaltevo.cccf_models.domain.exception.ServiceException
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cpsdk.calllog.CallLogRepository
import com.zaltevo.cpsdk.identity.IdentityRepository
import com.zaltevo.cpsdk.registration.RegistrationManager
import com.zaltevo.cpsdk.reporting.ReportingRepository
import com.zaltevo.cpsdk_ps.analytics.AnalyticsSink
import com.zaltevo.cpsdk_ps.util.MigrationHandler
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.Job

open class OfCallerDetailsViewModel(
    cpUtil: MigrationHandler,
    cpLegacyRegistration: RegistrationManager,
    val cpIdentity: IdentityRepository,
    val cpLegacyReporting: ReportingRepository,
    val cpsdkBlocking: CpBlockingClient,
    val cpCallLog: CallLogRepository,
    val formatIdentityRecordUseCase: IdentityFormatter,
    val formatCallLogRecordUseCase: CallLogFetcher,
    val scheduleDriveBackupWorkerUseCase: DriveWorkerCallback,
    val cpAnalytics: AnalyticsSink
) : ViewModel() {

    @Suppress("MemberVisibilityCanBePrivate")
    var job: Job? = null
    
    val errorLiveData =
        MutableLiveData<Event2<Throwable>>()
    
    /**
     * Must be set before publishDispositionChange runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dispositionUpdatesObservable: SingleEventLiveData<Event2<Update>>

    suspend fun updateCallerActionDispositionImpl(
        phoneNumber: String,
        disposition: Disposition?
    ) {
        // Publishing and the backup run only after the submit returns, so a thrown service or
        // model exception skips both.
        try {
            val r = cpsdkBlocking.submitDisposition(phoneNumber, disposition)
            publishDispositionChange(r.from, r.to)
            scheduleDriveBackupWorkerUseCase.run()
        } catch (e: ServiceException.ServiceUnavailableException) {
            // When the service is unavailable, the error is reported as a conflict for the
            // requested disposition. A removal (null) reports the raw exception instead. Assigning
            // value directly requires the main thread.
            errorLiveData.value = Event2(if (disposition != null) DispositionConflictException(disposition) else e)
        } catch (e: ModelException) { // could not update CallerAction
            errorLiveData.value = Event2(e)
            // A null disposition is logged as REMOVED.
            Logger2.error("Couldn't update the CallerAction $phoneNumber to ${disposition ?: "REMOVED"}. Error: ${e.message}")
        }
    }

    fun publishDispositionChange(
        previous: Disposition?,
        current: Disposition?
    ) {
        // Equal values, including both null or BLOCK to BLOCK, produce no event and no analytics.
        if (previous == current) {
            return
        }

        Logger2.debug("TRIGGER UPDATE $previous => $current")
        dispositionUpdatesObservable.setValue(Event2(Update(previous, current)))
        // Only removal from the previous list is tracked. For example, BLOCK to ALLOW tracks
        // block_list_remove, while null to BLOCK tracks nothing.
        when (previous) {
            Disposition.ALLOW -> cpAnalytics.track("allow_list_remove")
            Disposition.BLOCK -> cpAnalytics.track("block_list_remove")
            Disposition.VOICEMAIL -> cpAnalytics.track("send2vm_list_remove")
            else -> {}
        }
    }

    /**
     * Payload of a published change, where either side may be null.
     */
    data class Update(
        val previous: Disposition?,
        val current: Disposition?
    )
}
