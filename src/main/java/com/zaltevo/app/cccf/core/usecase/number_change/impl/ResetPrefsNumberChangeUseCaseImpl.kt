/*
 * Resets onboarding-related preferences for a number change, after first waiting on the
 * repository's number change check. execute suspends on checkNumberChange and then sets the stage
 * to POINT_OF_NO_RETURN through the injected store. Finally it sets four preference flags to
 * false.
 */
package com.zaltevo.app.cccf.core.usecase.number_change.impl

import com.zaltevo.app.cccf.core.domain.model.number_change.NumberChangeState
import com.zaltevo.app.cccf.core.usecase.number_change.NumberChangeStore
import com.zaltevo.app.cccf.core.usecase.number_change.NumberChangeUseCase
import com.zaltevo.app.cccf.util.preferences.PreferenceUtil
import com.zaltevo.cpsdk.Callback
import com.zaltevo.cpsdk.number_change.NumberChangeRepository
import com.zaltevo.cpsdk.number_change.ktx.ContinuationCallback
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.suspendCancellableCoroutine

class ResetPrefsNumberChangeUseCaseImpl(
    private val preferences: PreferenceUtil,
    private val cpNumberChange: NumberChangeRepository,
    private val stageStore: NumberChangeStore,
) : NumberChangeUseCase {

    suspend fun execute() {
        Logger2.logger.debug("Update Preferences for number change")
        // The coroutine suspends until ContinuationCallback resumes it. If it resumes with an
        // exception, execute throws and none of the writes below happen.
        suspendCancellableCoroutine<Unit> { when_continuation ->
            @Suppress("UNCHECKED_CAST")
            cpNumberChange.checkNumberChange(ContinuationCallback(when_continuation) as Callback<Any, Throwable>)
        }
        // The stage is written through the injected NumberChangeStore rather than preferences, so
        // that store decides where it is kept.
        stageStore.stage = NumberChangeState.POINT_OF_NO_RETURN
        preferences.onboardingCompleted = false
        preferences.completedInitialTestCall = false
        preferences.shownInitialTestCallBadge = false
        preferences.shownArchivedVm = false
    }
}
