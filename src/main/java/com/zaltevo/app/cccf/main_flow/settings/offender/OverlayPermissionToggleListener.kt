package com.zaltevo.app.cccf.main_flow.settings.offender

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.CompoundButton

/**
 * Writes the call center setting only once overlay permission is held. Otherwise it sends the user
 * to grant it first.
 */
class OverlayPermissionToggleListener(private val fragment: SettingsFragment) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // only do this if the overlay permission has been granted
        if (Settings.canDrawOverlays(fragment.context)) {
            // The switch is locked until the save reports back.
            fragment.setCallCenterSwitchEnabled(false)
            fragment.viewModel.updateCallCenterSettings(fragment.binding.callCenterToggle.isChecked)
        } else {
            // ask for the overlay permission for this app's package
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + fragment.context?.packageName)
            )
            // The answer arrives in SettingsFragment.onActivityResult.
            fragment.startActivityForResult(intent, fragment.overlayPermissionRequestCode)
        }
    }
}
