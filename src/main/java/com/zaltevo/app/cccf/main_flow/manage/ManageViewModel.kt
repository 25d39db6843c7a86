/*
 * Lists a disposition's caller actions page by page and applies disposition changes and category
 * settings. getCallerActions suspends until the blocking client hands back a data source, formats
 * each page, and wraps it in a Pager exposed as LiveData. Both update methods run in
 * viewModelScope and report their results through one-shot LiveData events, with failures going to
 * errors. Each successful write then schedules the drive backup worker.
 */
package com.zaltevo.app.cccf.main_flow.manage

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.DataSource
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.zaltevo.app.cccf.core.usecase.format.CallRecord
import com.zaltevo.app.cccf.core.usecase.format.CallerActionFormatter
import com.zaltevo.app.cccf.core.usecase.format.CpBlockingClient as CpBlocking
import com.zaltevo.app.cccf.core.usecase.google_drive.backup.worker.DriveWorkerCallback
import com.zaltevo.app.cccf.util.SingleEventLiveData
import com.zaltevo.cccf_models.domain.exception.ModelException
import com.zaltevo.cccf_models.domain.exception.ServiceException.ServiceTimeoutException
import com.zaltevo.cccf_models.domain.exception.ServiceException.ServiceUnavailableException
import com.zaltevo.cccf_models.domain.model.block_setting.CallerAction
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cccf_models.domain.model.disposition.DispositionResult
import com.zaltevo.cpsdk.blocking.ktx.PagingResultCallback
import com.zaltevo.cpsdk.category.CategoryRepository
import com.zaltevo.cpsdk.reporting.ktx.ContinuationResultCallback as ContinuationCallback
import com.zaltevo.logr.Logger
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine

class ManageViewModel(
    private val cpBlocking: CpBlocking,
    private val formatCallerActionRecordUseCase: CallerActionFormatter,
    private val scheduleDriveBackupWorkerUseCase: DriveWorkerCallback,
    val cpCategory: CategoryRepository
) : ViewModel(), Serializable {

    val errors = SingleEventLiveData<Throwable>()
    val dispositionEvents = SingleEventLiveData<ListChangedEvent>()

    /**
     * A null result.to means the number left result.from, so the event reports a removal from that
     * list; otherwise it reports an addition to result.to.
     */
    fun mapToDispositionEvent(viewModel: ManageViewModel, result: DispositionResult) =
        if (result.to == null) ListChangedEvent(result.from, added = false)
        else ListChangedEvent(result.to, added = true)

    /**
     * Carries the disposition the user asked for, so the screen can tell which change failed when
     * the service was unavailable or timed out.
     */
    class DispositionConflictException(val disposition: Disposition) : Exception()
    data class ListChangedEvent(val disposition: Disposition?, val added: Boolean)

    /**
     * Loads ten items first and then ten per page, asking for the next page once the list is
     * within two items of the loaded end; placeholders keep room for items not yet loaded.
     */
    private val pagingConfig = PagingConfig(
        pageSize = 10,
        prefetchDistance = 2,
        enablePlaceholders = true,
        initialLoadSize = 10
    )

    suspend fun getCallerActions(disposition: Disposition): LiveData<PagingData<CallRecord.BlockRecord>> {
        // Suspends until PagingResultCallback resumes the continuation with the data source
        // factory; cancelling the caller cancels the wait.
        val callerActions: DataSource.Factory<Int, CallerAction> = suspendCancellableCoroutine { contD ->
            cpBlocking.blocking.fetchCallerActions(
                disposition,
                PagingResultCallback(contD)
            )
        }
        // each loaded page is formatted synchronously before it reaches the paging source
        val formattedCallerActions = callerActions.mapByPage { callerActionsPage ->
            runBlocking { callerActionsPage.map { formatCallerActionRecordUseCase.formatCallerAction(it) } }
        }
        // The factory becomes a PagingSource whose loads run on Dispatchers.IO, so the runBlocking
        // formatting above also runs there.
        return Pager(
            config = pagingConfig,
            pagingSourceFactory = formattedCallerActions.asPagingSourceFactory(Dispatchers.IO)
        ).flow
            .asLiveData()
    }

    fun updateCallerActionDisposition(phoneNumber: String, disposition: Disposition?) {
        // The work runs on IO, so results go out through postValue rather than setValue.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = cpBlocking.submitDisposition(phoneNumber, disposition)
                dispositionEvents.postValue(mapToDispositionEvent(this@ManageViewModel, result))
                // The backup is scheduled only after submitDisposition returns, so a failed submit
                // never triggers it.
                scheduleDriveBackupWorkerUseCase.run()
            } catch (e: ServiceUnavailableException) {
                // When a disposition was requested, the error becomes a
                // DispositionConflictException carrying it; clearing with null posts the raw
                // exception.
                errors.postValue(disposition?.let { DispositionConflictException(it) } ?: e)
            } catch (e: ServiceTimeoutException) {
                errors.postValue(disposition?.let { DispositionConflictException(it) } ?: e)
            } catch (e: Throwable) {
                // Any other failure is posted unchanged and also logged with the number and
                // disposition name.
                errors.postValue(e)
                Logger.error(e, "Couldn't update the CallerAction $phoneNumber with ${disposition?.name}.")
            }
        }
    }

    val categoryUpdated = SingleEventLiveData<Boolean>()
    fun updateCategorySetting(category: Category, disposition: Disposition) {
        viewModelScope.launch {
            try {
                // Suspends until ContinuationCallback resumes the continuation from the
                // repository's callback.
                suspendCancellableCoroutine<Unit> { contD ->
                    cpCategory.updateCategory(category, disposition, ContinuationCallback(contD))
                }
                categoryUpdated.postValue(true)
                scheduleDriveBackupWorkerUseCase.run()
                Logger.info("Category ${category.name} is updated to ${disposition.name}")
            } catch (e: ModelException) {
                errors.postValue(e)
                Logger.error("Couldn't update the category ${category.name} with ${disposition.name}. Error: ${e.message}")
            }
        }
    }
}
