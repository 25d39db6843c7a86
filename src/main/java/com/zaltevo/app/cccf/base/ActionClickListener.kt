/*
 * Dispatches a view click to one of seven behaviours chosen by the integer action code, casting
 * owner to the type that code expects and running the behaviour in that owner's scope. The pairing
 * of code and owner is kept only by callers: 0 expects an AlertDialogFragment, 1 a
 * PhoneVerificationFragment, 2 an ActivityFragment, 3 a BaseCallerDetailsViewBottomSheet, 4 a
 * ReportingOneFragment, 5 a SettingsFragment and 6 a CallCenterService. A mismatched owner throws
 * ClassCastException at click time, and codes outside 0 to 6 do nothing. AlertDialogFragment wires
 * code 0 to its confirm button and pairs it with NavigationClickListener code 0 for cancel.
 */
package com.zaltevo.app.cccf.base

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.zaltevo.app.cccf.intro.verification.PhoneVerificationFragment
import com.zaltevo.app.cccf.main_flow.activity.ActivityFragment
import com.zaltevo.app.cccf.main_flow.details.BaseCallerDetailsViewBottomSheet
import com.zaltevo.app.cccf.main_flow.reporting.ReportingOneFragment
import com.zaltevo.app.cccf.main_flow.settings.offender.SettingsFragment
import com.zaltevo.app.cccf.services.call_center.CallCenterService
import com.zaltevo.app.cccf.util.CallClickListener
import com.zaltevo.app.cccf.util.ContactClickListener
import com.zaltevo.app.cccf.util.MessageClickListener
import com.zaltevo.app.callassistant.widget.snackbar.CallAssistantSnackbar
import com.zaltevo.focore.common.util.PhoneNumberHelper
import com.zaltevo.logr.Logger
import com.eldevex.android.R
import kotlinx.coroutines.launch

/**
 * owner is typed Any so one listener class can serve several screens, and because onClick casts
 * without checking, action must be chosen to match the owner's real type when the listener is
 * built.
 */
class ActionClickListener(private val owner: Any, val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            // Dismissing with state loss allowed keeps a click that arrives after the host saved
            // its state from throwing; onConfirm runs only after the dismiss call and is skipped
            // when it is null.
            0 -> {
                (owner as AlertDialogFragment).run {
                    dismissAllowingStateLoss()
                    onConfirm?.invoke()
                }
            }
            // The checks run in order: connectivity, then a blank field, then validity. Each
            // failure shows feedback and stops before the button is disabled, so the button is
            // locked only when a request is actually sent.
            1 -> {
                (owner as PhoneVerificationFragment).run {
                    cpAnalytics.track(
                        "phone_verif_page_click", null, null)
                    Logger.debug("FireAnalytics User clicked 'Send code'")

                    // With no connection, the red retry snackbar is shown only if a host activity
                    // exists, and the click otherwise has no effect.
                    if (!phoneFormatter.isConnected()) {
                        getHostActivity()?.let { activity ->
                            val builder =
                                CallAssistantSnackbar.Builder(R.string.code_verification_no_internet_snackbar_title)
                            builder.setSubtitle(R.string.general_error_snackbar_retry_subtitle)
                            builder.bgColor = R.color.red_error
                            builder.titleColor = R.color.colorTextPrimary
                            builder.subtitleColor = R.color.colorTextPrimary
                            activity.showSnackbar(builder)
                        }
                        return
                    }

                    val userEnteredPhoneNumber = binding.phoneNumberEntry.text.toString()

                    if (userEnteredPhoneNumber.isNotBlank()) {
                        if (!PhoneNumberHelper.isValidNumber(userEnteredPhoneNumber)) {
                            Logger.debug("Invalid phone number [$userEnteredPhoneNumber]")
                            Logger.info("User entered invalid phone number")
                            getHostActivity()?.let { activity ->
                                val builder =
                                    CallAssistantSnackbar.Builder(R.string.phone_verification_invalid_number_snackbar_title)
                                builder.bgColor = R.color.red_error
                                builder.titleColor = R.color.colorTextPrimary
                                builder.subtitleColor = R.color.colorTextPrimary
                                activity.showSnackbar(builder)
                            }
                            return
                        } else {
                            // Fall back to the raw input when formatting yields nothing
                            val formattedNumber =
                                PhoneNumberHelper.toE164(userEnteredPhoneNumber).ifEmpty { userEnteredPhoneNumber }
                            Logger.debug("Verifying formatted phone number [$formattedNumber]")
                            Logger.info("User entered valid phone number--continuing")

                            // The button is disabled before the launch so repeated taps cannot
                            // start parallel sends; nothing in this listener turns it back on.
                            binding.sendCodeBtn.isEnabled = false

                            // sendSmsCode runs in the host activity's lifecycleScope, so it is
                            // cancelled when that activity is destroyed, not when this fragment's
                            // view goes away.
                            requireBaseActivity().lifecycleScope.launch {
                                sendSmsCode(formattedNumber)
                            }
                        }
                    } else {
                        // A blank field gets a short toast rather than a snackbar, and the button
                        // stays enabled.
                        Toast.makeText(
                            requireContext(),
                            "Phone Number is Empty",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            2 -> {
                (owner as ActivityFragment).run {
                    getHostActivity()?.requestOverlayPermission()
                }
            }
            // Opens a popup with call, message and contact actions for the caller's number; an
            // invalid number makes the click do nothing.
            3 -> (owner as BaseCallerDetailsViewBottomSheet).run {

                if (!PhoneNumberHelper.isValidNumber(phoneNumber)) return
                // context!! throws if the sheet is no longer attached when the click arrives.
                val context = context!!

                val simpleActivityData = androidx.databinding.a(2)

                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val customView = inflater.inflate(R.layout.caller_number_popup_window, null)

                val number = customView.findViewById<TextView>(R.id.phoneNumber)!!
                val call = customView.findViewById<ImageView>(R.id.callNumberIV)!!
                val message = customView.findViewById<ImageView>(R.id.messageNumberIV)!!
                val contact = customView.findViewById<ImageView>(R.id.editCreateContactIV)!!

                // The popup shows the E.164 form, while the call, message and contact listeners
                // receive the unformatted phoneNumber value.
                number.text = PhoneNumberHelper.toE164(phoneNumber)
                call.setOnClickListener(CallClickListener(simpleActivityData, phoneNumber, context))
                message.setOnClickListener(
                    MessageClickListener(
                        simpleActivityData,
                        phoneNumber,
                        context
                    )
                )
                contact.setOnClickListener(
                    ContactClickListener(
                        simpleActivityData,
                        phoneNumber,
                        context
                    )
                )

                // The last argument makes the popup focusable, so it takes input focus away from
                // the sheet while it is shown.
                val popupWindow = PopupWindow(
                    customView,

                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    true
                )

                val location = IntArray(2)
                v.getLocationOnScreen(location)

                // With Gravity.CENTER the offsets are measured from the window centre, and v
                // serves only as the anchor for the window token. A 48 px tall view therefore
                // places the popup 48 px below the centre of the screen.
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, v.height)
            }
            4 -> {
                (owner as ReportingOneFragment).run {
                    popToReportingOne()
                }
            }
            // Opens the policy link from resources in an external viewer. FLAG_ACTIVITY_NEW_TASK
            // lets the start work from any context, and a device with no handler only logs a
            // warning instead of crashing.
            5 -> {
                (owner as SettingsFragment).run {
                    val context = context
                    val link = getString(R.string.settings_about_policy_link)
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
            // Reporting from the call center: the event is tracked first, so it is recorded even
            // when no lookup exists and no screen opens.
            6 -> {
                (owner as CallCenterService).run {
                    cpAnalytics.track("CC_report", null, null)
                    Logger.debug("FireAnalytics User selected 'Report' on the call center during incoming call")
                    try {
                        // If building the intent throws, no offender screen opens; the overlay is
                        // still hidden in finally. (BlockingManager has no onReportSelected: the
                        // report is tracked above.)

                        // Without a lookup, nothing is opened.
                        lookup?.let { lookup ->
                            val offenderIntent = mainActivityIntentFactory.createOffenderIntent().apply {
                                putExtra(
                                    "extra_phone_number_call_center_click",
                                    lookup.phoneNumber
                                )
                                // NEW_TASK is required because the owner that starts this intent
                                // is not an activity, so there is no existing task to join.
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }

                            startActivity(offenderIntent)
                        }
                    } catch (e: Exception) {
                        // The exception is caught and only a fixed message is logged, so the click
                        // never propagates an error to the view.
                        Logger.error("Error starting report")
                    } finally {
                        hideOverlay()
                    }
                }
            }
        }
    }
}
