/*
 * Saves the notifications flag through a callback API, suspending until the callback resumes the
 * coroutine. It then reads the stored flag back into isSaving, so observers see the saved state
 * rather than the requested one. Failures go to error and re-post isSaving unchanged.
 */
package com.zaltevo.app.cccf.main_flow.settings.offender

import androidx.lifecycle.viewModelScope
import com.zaltevo.cpsdk.reporting.ktx.ContinuationResultCallback as ContinuationCallback
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Updates the notification settings used by [OffenderViewModel] and reloads the current state.
 */
fun OffenderViewModel.updateNotificationsEnabled(
    isEnabled: Boolean
) {
    viewModelScope.launch {
        try {
            // The coroutine stays suspended until ContinuationCallback resumes it. If the view
            // model is cleared first, cancellation ends the wait.
            suspendCancellableCoroutine<Unit> { continuation ->
                cpNotifications.setEnabled(isEnabled, ContinuationCallback(continuation))
            }
            isSaving.value = cpNotifications.isEnabled
        } catch (e: Exception) {
            error.value = e
            // Re-posting the same value still notifies observers after a failed save.
            isSaving.value = isSaving.value
        }
    }
}
