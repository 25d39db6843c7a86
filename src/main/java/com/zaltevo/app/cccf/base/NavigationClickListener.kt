/*
 * Counterpart to ActionClickListener for cancel, navigation and link clicks: it picks a behaviour
 * by action code and casts owner to the matching type. Code 0 expects an AlertDialogFragment, 1 an
 * EulaFragment, 2 a PhoneVerificationFragment, 3 a SettingsFragment and 4 a CallCenterService.
 * Every other code falls to the else branch, which expects a PinEntryEditText, so an unmatched
 * code paired with any other owner throws ClassCastException.
 */
package com.zaltevo.app.cccf.base

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import com.zaltevo.app.cccf.intro.verification.PhoneVerificationFragment
import com.zaltevo.app.cccf.intro.verification.PhoneVerificationLambda
import com.zaltevo.app.cccf.main_flow.settings.offender.SettingsFragment
import com.zaltevo.app.cccf.services.call_center.CallCenterService
import com.zaltevo.app.cccf.widget.PinEntryEditText
import com.zaltevo.app.cccf.intro.EulaFragment
import com.zaltevo.logr.Logger
import com.eldevex.android.R

class NavigationClickListener(private val owner: Any, val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                (owner as AlertDialogFragment).run {
                    // The dialog is dismissed with state loss allowed before onCancel runs, and a
                    // null onCancel leaves the click as a plain dismissal.
                    dismissAllowingStateLoss()
                    onCancel?.invoke()
                }
            }
            1 -> {
                (owner as EulaFragment).run {
                    binding.let {
                        // Moving on requires the EULA checkbox to be ticked; the accepted flag is
                        // saved before navigation, so it stays recorded even if navigation throws.
                        if (!it.checkBox.isChecked) {
                            getHostActivity()?.showSimpleErrorSnackbar(
                                getString(R.string.eula_error_banner)
                            )
                            return
                        } else {
                            preferences.isEulaContinued = true
                            navigateToPhoneVerification()
                        }
                    }
                }
            }
            2 -> {
                (owner as PhoneVerificationFragment).run {
                    getHostActivity()?.let { activity ->

                        activity.showAlertDialog(
                            getString(R.string.cancel_number_change_dialog_title),
                            positiveButtonTxt = getString(R.string.yes),
                            cancelText = getString(R.string.no),
                            onConfirm = PhoneVerificationLambda(this@run)
                        )
                    }
                }
            }
            3 -> {
                (owner as SettingsFragment).run {
                    val context = context
                    // Follows the same external-link flow as the policy link in
                    // ActionClickListener, but for the FAQ link from resources.
                    val link = getString(R.string.settings_faq_link)
                    if (context != null) {
                        try {
                            val headers = ""
                            val uriIntent = Intent(Intent.ACTION_VIEW).apply {
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                data = Uri.parse(link)
                                if (headers.isNotBlank()) {
                                    putExtra("com.android.browser.headers", headers)
                                }
                            }
                            context.startActivity(uriIntent)
                        } catch (e: ActivityNotFoundException) {
                            Logger.warn(e, "Could not find Activity to handle a webpage. Device is probably lacking a browser.")
                        }
                    } else {
                        Logger.info("Can't open external webpage on a null context reference.")
                    }
                }
            }
            4 -> {
                (owner as CallCenterService).run {
                    // Hides the call center overlay without tracking or opening anything.
                    hideOverlay()
                }
            }
            else -> {
                (owner as PinEntryEditText).run {
                    // Moves the cursor to the end of the current text and then forwards the click
                    // to the field's own clickListener, if one is set; text!! throws when the
                    // field holds no text.
                    setSelection(
                        text!!.length)
                    this.clickListener?.onClick(v)
                }
            }
        }
    }
}
