/*
 * Routes the three choices of the add-number menu sheet to dialogs that add a number to the tab's
 * list under the tab's current disposition. Manual entry opens a dialog whose confirm button label
 * and analytics event both follow tab.disposition, then passes the typed number to tab.viewModel.
 * The contact and recent-activity choices open pickers that get the disposition as a serialized
 * argument under "param_disposition" and apply it themselves. Each dialog's tag carries the
 * disposition name, for example "tag_manual_BLOCK".
 */
package com.zaltevo.app.cccf.main_flow.manage.action

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.zaltevo.app.cccf.main_flow.manage.add_number.ContactPickerDialogFragment
import com.zaltevo.app.cccf.main_flow.manage.add_number.ManageAddNumberMenuSheet
import com.zaltevo.app.cccf.main_flow.manage.add_number.ManageAddNumberRecentActivity
import com.zaltevo.app.cccf.main_flow.manage.add_number.ManualNumberEntryDialogFragment
import com.zaltevo.app.cccf.widget.util.AnalyticsHolder
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.logr.Logger2
import com.eldevex.android.R

/**
 * Class for listening to the add number actions and handling with appropriate fragments.
 *
 */
class AddNumberOptionsHandler(
    private val tab: ManageActionBogusTab,
    private val fragmentManager: FragmentManager
) : ManageAddNumberMenuSheet.MenuActionListener {
    override fun onEnterNumberSelected() {
        Logger2.log("Manually Enter Number Selected")

        // The label is chosen by a when expression with no else branch, so it must name a button
        // string for every Disposition value.
        ManualNumberEntryDialogFragment(
            when (tab.disposition) {
                Disposition.VOICEMAIL -> R.string.manage_dialog_button_vm
                Disposition.ALLOW -> R.string.manage_dialog_button_allow
                Disposition.BLOCK -> R.string.manage_dialog_button_block
            },
            { phoneNumber ->
                when (tab.disposition) {
                    Disposition.VOICEMAIL -> AnalyticsHolder.analytics.track("s2vm_mdl_enter")
                    Disposition.ALLOW -> AnalyticsHolder.analytics.track("allow_mdl_enter")
                    Disposition.BLOCK -> AnalyticsHolder.analytics.track("block_mdl_enter")
                }

                // The lambda reads tab.disposition again when the number is submitted, not when
                // the dialog was created.
                tab.viewModel.updateCallerActionDisposition(phoneNumber, tab.disposition)
            }
        ).show(fragmentManager, "tag_manual_${tab.disposition.name}")
    }

    override fun onContactsSelected() {
        Logger2.log("Select from Contacts Selected")
        /*
         * Ensure we aren't in the Disposition.ALLOW case
         */
        with(tab.disposition) {
            // For ALLOW no picker is shown, so choosing contacts from the allow tab does nothing.
            // Other dispositions get a picker that reads this argument in its onCreate.
            if (this != Disposition.ALLOW) {
                val fragment = ContactPickerDialogFragment()
                fragment.arguments = Bundle().apply {
                    // this@with is the disposition value, not the handler.
                    putSerializable("param_disposition", this@with)
                }
                fragment.show(fragmentManager, "tag_contact_${tab.disposition.name}")
            }
        }
    }

    override fun onRecentActivitySelected() {
        Logger2.log("Select from Recent Activity Selected")

        with(tab.disposition) {
            // Unlike the contact picker, the recent-activity picker opens for every disposition,
            // including ALLOW.
            val fragment = ManageAddNumberRecentActivity()
            fragment.arguments = Bundle().apply {
                putSerializable("param_disposition", this@with)
            }
            fragment.show(fragmentManager, "tag_recent_activity_${tab.disposition.name}")
        }
    }
}
