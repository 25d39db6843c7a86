package com.zaltevo.app.cccf.main_flow.reporting

import android.widget.CompoundButton
import com.zaltevo.app.cccf.base.BaseFragment
import com.zaltevo.app.cccf.main_flow.settings.offender.SettingsFragment

// Shared listener; type 0 serves the reporting screen, any other value the settings screen.
internal class CheckedChangeListener constructor(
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
                        // The button id indexes availableActions, so ids must equal list
                        // positions.
                        selectedItems.add(availableActions[compoundButton.id])
                    } else {
                        selectedItems.remove(availableActions[compoundButton.id])
                    }
                }
            else ->
                with(target as SettingsFragment) {
                    // Reads the disable toggle, not the changed button, then turns off the
                    // secondary switch.
                    binding.apply { viewModel.apply { switchBlocker(disableToggle.isChecked) }}
                    setSecondarySwitchEnabled(false)
                }
        }
    }
}
