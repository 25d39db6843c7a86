package com.zaltevo.app.cccf.main_flow.reporting

import android.widget.CompoundButton
import com.zaltevo.app.cccf.base.BaseFragment
import com.zaltevo.app.cccf.main_flow.settings.offender.SettingsFragment
import com.zaltevo.app.cccf.main_flow.settings.offender.updateAppBlocking

// Shared listener; type 0 serves the reporting screen, any other value the settings screen.
class CheckedChangeListener constructor(
    val target: BaseFragment,
    val type: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(compoundButton: CompoundButton,
                         isChecked: Boolean) {
        // The type must match the target: type 0 with anything but ReportingThreeFragment throws
        // ClassCastException.
        when (type) {
            0 ->
                with(target as ReportingThreeFragment) {
                    if (isChecked) {
                        // The button id indexes options, so ids must equal list
                        // positions.
                        selectedItems.add(options!![compoundButton.id])
                    } else {
                        selectedItems.remove(options!![compoundButton.id])
                    }
                }
            else ->
                with(target as SettingsFragment) {
                    // Turns off the secondary switch, then saves the disable toggle (not the changed
                    // button); the saved state re-enables the switch.
                    setSecondarySwitchEnabled(false)
                    binding.apply { viewModel.apply { updateAppBlocking(disableEldevexToggle.isChecked) }}
                }
        }
    }
}
