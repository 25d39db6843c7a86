package com.zaltevo.app.cccf.main_flow.settings.offender

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Updates the app blocking settings used by [OffenderViewModel]. The app is enabled with the
 * opposite of the value that is passed in.
 */
fun OffenderViewModel.updateAppBlocking(
    isEnabled: Boolean
) {
    viewModelScope.launch {
        try {
            // The flag is inverted, so passing true disables the app. The state is then read back
            // rather than assumed.
            cpSettings.setting = !isEnabled
            this@updateAppBlocking.isEnabled.value = cpSettings.setting
        } catch (e: Exception) {
            error.value = e
            // Setting the same value again makes LiveData notify its observers, so the UI resyncs
            // after a failed write.
            this@updateAppBlocking.isEnabled.value = this@updateAppBlocking.isEnabled.value
        }
    }
}
