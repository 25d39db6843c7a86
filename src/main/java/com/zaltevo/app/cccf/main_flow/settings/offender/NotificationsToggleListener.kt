package com.zaltevo.app.cccf.main_flow.settings.offender

import android.widget.CompoundButton

class NotificationsToggleListener(private val fragment: SettingsFragment) :
    CompoundButton.OnCheckedChangeListener {

    /**
     * Locks the switch so repeated taps cannot start overlapping saves, then saves the switch
     * state; the saved state unlocks it.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        fragment.setNotificationsSwitchEnabled(false)
        fragment.viewModel.updateNotificationsEnabled(fragment.binding.blockNotificationsToggle.isChecked)
    }
}
