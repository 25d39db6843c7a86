/*
 * Holds the notification, settings and call-center dependencies for the offender settings screen,
 * plus LiveData for an error, a saving flag, and enabled and visible flags. The class itself sets
 * none of them.
 */
package com.zaltevo.app.cccf.main_flow.settings.offender

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zaltevo.app.cccf.core.usecase.call_center.CallCenterSettings
import com.zaltevo.cpsdk.notifications.NotificationSettings
import com.zaltevo.cpsdk.settings.SettingsManager

class OffenderViewModel(
    val cpNotifications: NotificationSettings,
    val cpSettings: SettingsManager,
    val callCenterSettings: CallCenterSettings
) : ViewModel() {
    val error = MutableLiveData<Throwable>()
    val isSaving = MutableLiveData<Boolean>()
    val isEnabled = MutableLiveData<Boolean>()
    val isVisible = MutableLiveData<Boolean>()
}
