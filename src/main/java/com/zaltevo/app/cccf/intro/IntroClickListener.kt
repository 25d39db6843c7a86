/*
 * Handles clicks on several screens through one listener, picking a branch by the integer type
 * given at construction and casting the held object to the class that branch expects. The branches
 * cover EULA sign-in, a lookup analytics event, closing a bottom sheet, the two reporting question
 * steps, opening the terms link, and starting an offender activity from a service. A type that
 * does not match the object's class fails with a ClassCastException when the click happens.
 */
package com.zaltevo.app.cccf.intro

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RadioGroup
import com.zaltevo.app.cccf.main.OffenderHelper
import com.zaltevo.app.cccf.main_flow.lookup.LookupNumberFragment
import com.zaltevo.app.cccf.main_flow.manage.ManageBottomSheetFragment
import com.zaltevo.app.cccf.main_flow.reporting.ReportingOneFragment
import com.zaltevo.app.cccf.main_flow.reporting.ReportingTwoFragment
import com.zaltevo.app.cccf.main_flow.settings.offender.SettingsFragment
import com.zaltevo.app.cccf.services.call_center.CallCenterService
import com.zaltevo.cccf_models.domain.report.TypeOfCall as CallType2
import com.zaltevo.logr.Logger2
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.eldevex.android.R

class IntroClickListener(private val fragment: Any, private val type: Int) :
    View.OnClickListener {

    override fun onClick(v: View) {
        // Types 0 to 5 each pick a branch, and any other value, negative ones included, falls to
        // the service branch.
        when (type) {
            0 -> {
                val eulaFragment = fragment as EulaFragment

                val binding = eulaFragment.binding
                if (binding.checkBox.isChecked) {
                    Logger2.info("Sign In Clicked")

                    // A null result from hasDriveScope counts as no scope, so the sign-in path is
                    // taken.
                    if (eulaFragment.driveProvider.hasDriveScope() == true) {
                        eulaFragment.startDriveKeyFetch()
                        // The continued flag is set only here, and the sign-in path leaves it
                        // untouched.
                        eulaFragment.preferences.isEulaContinued = true
                    } else {
                        val driveProvider = eulaFragment.driveProvider
                        val i = GoogleSignIn.getClient(
                            driveProvider.context,
                            driveProvider.signInOptions
                        ).signInIntent
                        // The sign-in result comes back through the fragment's activity result
                        // callback under driveProvider.requestCode.
                        eulaFragment.startActivityForResult(i, eulaFragment.driveProvider.requestCode)

                        Logger2.info("Requesting Google Account Sign In")
                    }
                } else {
                    // With no host activity the error is silently dropped.
                    eulaFragment.hostActivity?.showSimpleErrorSnackbar(
                        eulaFragment.getString(R.string.eula_error_banner)
                    )
                }
            }
            1 -> {
                val lookupFragment = fragment as LookupNumberFragment
                lookupFragment.cpAnalytics.track("lookup_tab_box_click", null, null)
            }
            2 -> {
                val manageFragment = fragment as ManageBottomSheetFragment
                manageFragment.dismiss()
            }
            3 -> {
                val reportOneFragment = fragment as ReportingOneFragment
                val binding = reportOneFragment.binding
                // checkedRadioButtonId is -1 when no button in the group is checked.
                when (val id = (binding.rangeFillPaint as RadioGroup).checkedRadioButtonId) {
                    -1 -> reportOneFragment.getHostActivity()?.showSimpleErrorSnackbar(
                        "Oops! Missing Answer",
                        "Please select an option"
                    )
                    else -> {
                        Logger2.debug("OnNext Id = $id")
                        // The button id is used as an index into the TypeOfCall values, so each
                        // button's id must equal an enum ordinal. An id of 3 picks the fourth
                        // constant, and an id past the end throws.
                        reportOneFragment.onReportTypeSelected(CallType2.values()[id])
                    }
                }
            }
            4 -> {
                val reportTwoFragment: ReportingTwoFragment = fragment as ReportingTwoFragment
                val binding = reportTwoFragment.binding
                when (val id = binding.radioGroup.checkedRadioButtonId) {
                    -1 -> reportTwoFragment.getHostActivity()?.showSimpleErrorSnackbar(
                        "Oops! Missing Answer",
                        "Please select an option"
                    )
                    else -> {
                        Logger2.debug("OnNext Id = $id")
                        // Here the id indexes reportOptions directly, so ids must also be valid
                        // list positions.
                        val reportCategory = reportTwoFragment.reportOptions[id]
                        reportTwoFragment.viewModel.updateActions(
                            reportTwoFragment.viewModel.report.value,
                            reportCategory
                        )
                        // Null actions become an empty list.
                        reportTwoFragment.reasonOptions =
                            reportTwoFragment.viewModel.actions.value ?: listOf()
                        // Navigation runs after reasonOptions is assigned, so the next step sees
                        // the actions value read just above.
                        reportTwoFragment.navigateToReportingThree()
                    }
                }
            }
            5 -> {
                val settingsFragment = fragment as SettingsFragment
                val context = settingsFragment.context
                // The link is read from resources even when the context turns out to be null.
                val url = settingsFragment.getString(R.string.settings_about_terms_link)
                if (context != null) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.data = Uri.parse(url)
                        if (!"".isBlank()) {
                            intent.putExtra("com.android.browser.headers", "")
                        }
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Logger2.warn(
                            e,
                            "Could not find Activity to handle a webpage. Device is probably lacking a browser."
                        )
                    }
                } else {
                    Logger2.debug("Can't open external webpage on a null context reference.")
                }
            }
            else -> {
                val callCenterService = fragment as CallCenterService
                val intent =
                    (callCenterService.mainActivityIntentFactory as OffenderHelper).createOffenderIntent()
                // A service is not an activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                callCenterService.startActivity(intent)
            }
        }
    }
}
