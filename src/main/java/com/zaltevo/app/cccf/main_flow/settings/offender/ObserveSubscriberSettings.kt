/*
 * Loads whether notifications are enabled into isSaving. If the read fails, it sets error and
 * leaves isSaving untouched.
 */
package com.zaltevo.app.cccf.main_flow.settings.offender

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun OffenderViewModel.observeSubscriberSettings() {
    viewModelScope.launch {
        isSaving.value = try {
            cpNotifications.isEnabled
        } catch (e: Exception) {
            error.value = e
            return@launch
        }
    }
}
