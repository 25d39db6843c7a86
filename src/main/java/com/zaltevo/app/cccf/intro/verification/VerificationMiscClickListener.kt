/*
 * Handles a second set of clicks keyed by an integer kind, casting target to the type each kind
 * expects. Back actions navigate up, and for code verification an analytics event is recorded
 * afterward. The privacy policy action opens the policy link from string resources in an external
 * viewer. It logs rather than throws when there is no context or no handling activity.
 */
package com.zaltevo.app.cccf.intro.verification

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.navigation.fragment.findNavController
import com.zaltevo.app.cccf.main_flow.reporting.ReportingThreeFragment
import com.zaltevo.app.cccf.main_flow.reporting.ReportingTwoFragment
import com.zaltevo.app.cccf.main_flow.settings.offender.SettingsFragment
import com.zaltevo.app.cccf.widget.filter_menu.CalllogFilterMenu
import com.zaltevo.logr.Logger2
import com.eldevex.android.R

class VerificationMiscClickListener (val target: Any, val kind: Int) : View.OnClickListener{

    override fun onClick(view: View?) {
        // Kinds 0 to 3 are fixed; every other value goes to the filter menu's all-calls handler.
        when(kind){
            0 -> onCodeVerificationBackClicked((target as CodeVerificationFragment))
            1 -> onReportingThreeClicked((target as ReportingThreeFragment))
            2 -> onReportingTwoBackClicked((target as ReportingTwoFragment))
            3 -> openPrivacyPolicy((target as SettingsFragment))
            else -> onFilterAllCallsClicked((target as CalllogFilterMenu.FilterMenuListener))
        }
    }

    private companion object {
        @JvmStatic
        private fun onCodeVerificationBackClicked(d: CodeVerificationFragment) {
            with(d) {
                findNavController().navigateUp()
                cpAnalytics.track("code_verif_page_bck", null, null)
                Logger2.i("FireAnalytics user clicks \"<\" back cta")
            }
        }

        @JvmStatic
        private fun onReportingThreeClicked(d: ReportingThreeFragment) {
            d.popToReportingOne()
        }

        @JvmStatic
        private fun onReportingTwoBackClicked(d: ReportingTwoFragment) {
            with(d) { findNavController().navigateUp() }
        }

        @JvmStatic
        private fun openPrivacyPolicy(c: SettingsFragment) {
            val context = c.context
            val url = c.getString(R.string.settings_about_policy_link)
            // A detached fragment returns a null context, in which case only a warning is logged.
            if (context != null) {
                try {
                    with(Intent("android.intent.action.VIEW")) {
                        // Needed because the context may not be an activity, and starting an
                        // activity from a non-activity context requires a new task.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        data = Uri.parse(url)
                        val headers = ""
                        if (!headers.isBlank()) {
                            putExtra("com.android.browser.headers", headers)
                        }
                        context.startActivity(this)
                    }
                } catch (e: ActivityNotFoundException) {
                    Logger2.e(e, "Could not find Activity to handle a webpage. Device is probably lacking a browser.")
                }
            } else {
                Logger2.w("Can't open external webpage on a null context reference.")
            }
        }

        @JvmStatic
        private fun onFilterAllCallsClicked(l: CalllogFilterMenu.FilterMenuListener) {
            l.onAllCallsSelected()
        }
    }
}
