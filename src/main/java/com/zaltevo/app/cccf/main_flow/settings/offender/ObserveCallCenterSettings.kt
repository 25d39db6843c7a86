/*
 * Reads the call center flag into isVisible, reporting failures to error. It then swaps in a fresh
 * observer on isVisible for the fragment's current view.
 */
package com.zaltevo.app.cccf.main_flow.settings.offender

import com.zaltevo.app.cccf.main_flow.activity.FragmentObserver

fun SettingsFragment.observeCallCenterSettings() {
    viewModel.run {
        try {
            isVisible.value = callCenterSettings.isCallCenterEnabled
        } catch (e: Exception) {
            error.value = e
        }
        // Removing first keeps the repeated calls from onResume from stacking observers on the
        // same view.
        isVisible.removeObservers(viewLifecycleOwner)
        isVisible.observe(viewLifecycleOwner, FragmentObserver(this@observeCallCenterSettings, 3))
    }
}
