/*
 * Reads the stored app blocking setting on the view model scope into isEnabled, or puts the
 * exception into error.
 */
package com.zaltevo.app.cccf.main_flow.settings.offender

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Loads the current app blocking setting into [OffenderViewModel.isEnabled].
 */
fun OffenderViewModel.observeAppBlockingSettings() {
    viewModelScope.launch {
        isEnabled.value = try {
            cpSettings.setting
        } catch (e: Exception) {
            error.value = e
            // Returning here skips the assignment, so isEnabled keeps its old value when the read
            // fails.
            return@launch
        }
    }
}
