/*
 * Stores the call center flag and mirrors the requested value into isVisible. On failure it
 * reports error and re-posts the current isVisible.
 */
package com.zaltevo.app.cccf.main_flow.settings.offender

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun OffenderViewModel.updateCallCenterSettings(isEnabled: Boolean) {
    viewModelScope.launch {
        try {
            callCenterSettings.isCallCenterEnabled = isEnabled
            this@updateCallCenterSettings.isVisible.value = isEnabled
        } catch (e: Exception) {
            error.value = e
            // Setting the same value still notifies isVisible's observers, so they run even though
            // nothing was saved.
            this@updateCallCenterSettings.isVisible.value = this@updateCallCenterSettings.isVisible.value
        }
    }
}
