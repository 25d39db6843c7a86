/*
 * Turns suspending use cases and flows into callback-style calls. Each fetch or save launches a
 * coroutine in the injected scope, runs the use case there, and then switches to the main
 * dispatcher to hand the result or the caught error to the callback. The methods share no mutable
 * state beyond the injected dependencies and scope, so they can be called in any order. Only
 * fetchDispositionFor returns its Job, so the caller can stop a stream that keeps delivering
 * updates.
 */
package com.zaltevo.cpsdk.blocking

import androidx.paging.DataSource
import com.zaltevo.cccf.usecase.call_center.CallCenterController
import com.zaltevo.cccf.usecase.caller_action.CallerActionMarker
import com.zaltevo.cccf.usecase.caller_action.CallerActionMarkerTwo
import com.zaltevo.cccf.usecase.caller_action.CallerActionPagerFactory
import com.zaltevo.cccf.usecase.caller_action.DispositionObserver
import com.zaltevo.cccf.usecase.caller_action.DispositionProvider
import com.zaltevo.cccf.usecase.caller_action.DispositionSetter
import com.zaltevo.cccf.usecase.clear_voicemail.ClearVoicemailUseCase
import com.zaltevo.cccf_models.domain.model.block_setting.CallerAction
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cccf_models.domain.model.disposition.DispositionResult
import com.zaltevo.cpsdk.Callback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every coroutine started here belongs to scope, so cancelling that scope stops pending work and
 * drops callbacks that have not run yet.
 */
class BlockingImpl(
    private val callerActionUseCase: CallerActionMarkerTwo,
    private val callerActionsPagingUseCase: CallerActionMarker,
    private val callerDispositionUseCase: DispositionProvider,
    private val setDispositionUseCase: DispositionSetter,
    private val dispositionCallerActionsPagingUseCase: DispositionObserver,
    private val observeDispositionUseCase: CallerActionPagerFactory,
    private val callCenterUseCase: CallCenterController,
    private val scope: CoroutineScope,
    private val clearVoicemailUseCase: ClearVoicemailUseCase,
) : BlockingManager() {
    /**
     * Only Exception is caught here, so an Error thrown by getDisposition goes to the scope's
     * exception handling and never reaches the callback.
     */
    override fun fetchDisposition(phoneNumber: String, callback: Callback<Disposition, Exception>) {
        scope.launch {
            try {
                val disposition = callerDispositionUseCase.getDisposition(phoneNumber)
                withContext(Dispatchers.Main) {
                    // call callback on the main thread
                    callback.onSuccess(disposition)
                }
            } catch (e: Exception) {
                // The error is delivered on the main thread too, so the callback sees both
                // outcomes on the same thread.
                withContext(Dispatchers.Main) {
                    callback.onError(e)
                }
            }
        }
    }

    override fun fetchCallerActions(
        disposition: Disposition,
        callback: Callback<DataSource.Factory<Int, CallerAction>, Throwable>
    ) {
        scope.launch {
            try {
                // The factory itself is the result; its pages are loaded later, when the caller
                // builds a paged list from it.
                val callerActionFactory = observeDispositionUseCase.getCallerActionFactory(disposition)

                withContext(Dispatchers.Main) {
                    callback.onSuccess(callerActionFactory)
                }


            } catch (e: Throwable) {
                withContext(Dispatchers.Main) {
                    callback.onError(e)
                }
            }
        }

    }

    override fun enable() {
        // Runs synchronously on the calling thread, unlike disable, which launches a coroutine.
        callCenterUseCase.hangUp()
    }

    override fun disable() {
        // Dispatchers.IO overrides the scope's own dispatcher for this call. There is no callback,
        // so a failure goes only to the scope's exception handling.
        scope.launch(Dispatchers.IO) {
            clearVoicemailUseCase.clearVoicemail()
        }
    }

    override fun fetchDispositionFor(
        phoneNumber: String,
        callback: Callback<Disposition, Throwable>
    ): Job {
        return scope.launch {
            try {
                // Collects until the flow completes, fails, or the returned Job is cancelled.
                // Because withContext suspends the collector until onSuccess returns, a slow
                // callback delays the next emission.
                dispositionCallerActionsPagingUseCase.observeDisposition(phoneNumber).collect {
                    withContext(Dispatchers.Main) {
                        callback.onSuccess(it)
                    }
                }
            } catch (e: Throwable) {
                // After an error, collection has already ended, so onError is called at most once
                // and no more onSuccess calls follow it.
                withContext(Dispatchers.Main) {
                    callback.onError(e)
                }
            }
        }
    }

    override fun saveDisposition(
        phoneNumber: String,
        disposition: Disposition?,
        callback: Callback<DispositionResult, Throwable>
    ) {
        scope.launch {
            try {
                // A null disposition is passed to setDisposition unchanged.
                val dispositionResult = setDispositionUseCase.setDisposition(phoneNumber, disposition)
                withContext(Dispatchers.Main) {
                    callback.onSuccess(dispositionResult)
                }
            } catch (e: Throwable) {
                withContext(Dispatchers.Main) {
                    callback.onError(e)
                }
            }
        }
    }
}
