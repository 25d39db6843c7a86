/*
 * Routes a click to one of several unrelated screen handlers, picked by the kind integer given at
 * construction, with target cast to the type that kind expects. The companion's static helpers do
 * the work: navigating up or back, clearing a report's category, launching a share chooser, or
 * forwarding to a filter menu listener.
 */
package com.zaltevo.app.cccf.intro.verification

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.zaltevo.app.cccf.main_flow.manage.add_number.BaseAddNumberDialogFragment
import com.zaltevo.app.cccf.main_flow.reporting.ReportingThreeFragment
import com.zaltevo.app.cccf.main_flow.reporting.ReportingTwoFragment
import com.zaltevo.app.cccf.main_flow.settings.offender.SettingsFragment
import com.zaltevo.app.cccf.widget.filter_menu.CalllogFilterMenu
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.logr.Logger2
import com.eldevex.android.R
import kotlinx.coroutines.launch

class VerificationActionClickListener (val target: Any, val kind: Int) : View.OnClickListener{

    override fun onClick(view: View?) {
        // Kinds 0 to 4 map to fixed handlers. Any other value, such as 5 or -1, goes to the filter
        // menu listener, and a target of the wrong type throws ClassCastException on the cast.
        when(kind){
            0 -> onCodeVerificationClicked((target as CodeVerificationFragment))
            1 -> onAddNumberClicked((target as BaseAddNumberDialogFragment))
            2 -> onReportingThreeBackClicked((target as ReportingThreeFragment))
            3 -> onReportingTwoClicked((target as ReportingTwoFragment))
            4 -> shareApp((target as SettingsFragment))
            else -> onFilterBlockedClicked((target as CalllogFilterMenu.FilterMenuListener))
        }
    }

    private companion object {
        @JvmStatic
        private fun onCodeVerificationClicked(d: CodeVerificationFragment) {
            with(d) {
                lifecycleScope.launch {
                }
            }
        }

        @JvmStatic
        private fun onAddNumberClicked(d: BaseAddNumberDialogFragment) {
            d.onDismissRequested()
        }

        @JvmStatic
        private fun onReportingThreeBackClicked(d: ReportingThreeFragment) {
            d.findNavController().navigateUp()
        }

        @JvmStatic
        private fun onReportingTwoClicked(d: ReportingTwoFragment) {
            try {
                // The category is cleared only when callerInfo holds a value; the pop still runs
                // either way.
                d.viewModel.callerInfo.value?.let { callerInfo ->
                    callerInfo.category = Category.UNKNOWN
                }
                // Pops back to reportingOneFragment while keeping it on the stack, since inclusive
                // is false; any throw from this block is logged rather than passed on.
                d.findNavController().popBackStack(R.id.reportingOneFragment, false)
            } catch (t: Throwable) {
                Logger2.e(t)
            }
        }

        @JvmStatic
        private fun shareApp(c: SettingsFragment) {
            with(Intent()) {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, c.getString(R.string.settings_share_text))
                putExtra(Intent.EXTRA_TITLE, c.getString(R.string.settings_share_title))
                type = "text/plain"
                // A null title leaves the chooser's heading to the system.
                val shareIntent = Intent.createChooser(this, null)
                c.startActivity(shareIntent)
            }
        }

        @JvmStatic
        private fun onFilterBlockedClicked(l: CalllogFilterMenu.FilterMenuListener) {
            l.onBlockedSelected()
        }
    }
}
