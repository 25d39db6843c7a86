package com.zaltevo.app.cccf.main_flow.settings.offender

import android.widget.CompoundButton

class NotificationsToggleListener(private val fragment: SettingsFragment) :
    CompoundButton.OnCheckedChangeListener {

    /**
     * Saves the switch state, then locks the switch so repeated taps cannot start overlapping
     * saves.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        fragment.viewModel.updateNotificationsEnabled(fragment.binding.blockNotificationsToggle.isChecked)
        fragment.setNotificationsSwitchEnabled(false)
    }
}
