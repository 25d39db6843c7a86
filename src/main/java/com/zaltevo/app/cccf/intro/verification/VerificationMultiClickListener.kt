/*
 * Handles submit-style clicks chosen by an integer kind: resending a verification code, submitting
 * a typed phone number, submitting a report, and blocking a number from the call center overlay.
 * Resends share a static attempt counter on CodeVerificationFragment. The counter is raised before
 * each send and lowered again if registering throws, so repeated clicks are capped. Number entry
 * is validated and normalized before it is handed back and the dialog closes. Both the report
 * submit and the block run in coroutines while the UI carries on.
 */
package com.zaltevo.app.cccf.intro.verification

import android.view.View
import androidx.lifecycle.viewModelScope
import com.zaltevo.app.cccf.main_flow.manage.add_number.ManualNumberEntryDialogFragment
import com.zaltevo.app.cccf.main_flow.reporting.ReportingThreeFragment
import com.zaltevo.app.cccf.services.call_center.CallCenterService
import com.zaltevo.app.callassistant.widget.snackbar.CallAssistantSnackbar
import com.zaltevo.cccf.services.RegistrationNotifier
import com.zaltevo.focore.common.util.PhoneNumberHelper
import com.zaltevo.logr.Logger2
import com.eldevex.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VerificationMultiClickListener (val target: Any, val kind: Int) : View.OnClickListener{

    override fun onClick(view: View?) {
        // Kinds 0 to 2 are fixed; any other value treats target as a CallCenterService.
        when(kind){
            0 -> onResendCodeClicked((target as CodeVerificationFragment))
            1 -> onNumberSubmitClicked((target as ManualNumberEntryDialogFragment))
            2 -> onSubmitReportClicked((target as ReportingThreeFragment))
            else -> onBlockClicked((target as CallCenterService))
        }
    }

    internal companion object {

        @JvmStatic
        private fun onResendCodeClicked(d: CodeVerificationFragment) {
            with(d) {
                cpAnalytics.track("code_verif_page_rsnd", null, null)
                Logger2.i("FireAnalytics User clicks \"Resend code\" cta")
                // Example: with attemptCount at 3 the count rises to 4 and the code is resent; the
                // next click finds 4 and shows the rate-limit snackbar with the resend option
                // instead.
                if (CodeVerificationFragment.attemptCount < 4) {
                    CodeVerificationFragment.attemptCount++
                    activity?.let {
                        try {
                            RegistrationNotifier.getInstance().register(preferences.userPhoneNumber)
                            // Runs only after register2 returns. If register2 throws, verify stays
                            // enabled, the count is given back, and an error snackbar is shown.
                            setVerifyEnabled(false)
                        } catch (e: Exception) {
                            Logger2.w(e, "Ignoring for now")
                            CodeVerificationFragment.attemptCount--
                            hostActivity?.showSnackbar(
                                CallAssistantSnackbar
                                    .Builder(R.string.general_error_snackbar_title)
                                    .apply {
                                        setSubtitle(R.string.general_error_snackbar_retry_subtitle)
                                        bgColor = R.color.red_error
                                        titleColor = R.color.colorTextPrimary
                                        subtitleColor = R.color.colorTextPrimary
                                    }
                            )
                        }
                    }
                } else {
                    hostActivity?.showSnackbar(
                        CallAssistantSnackbar
                            .Builder(R.string.ratelimit_error_snackbar_title)
                            .apply {
                                setSubtitle(R.string.general_error_snackbar_contact_subtitle)
                                bgColor = R.color.red_error
                                titleColor = R.color.colorTextPrimary
                                subtitleColor = R.color.colorTextPrimary
                            }
                    )
                    showResendOption()
                }
            }
        }

        @JvmStatic
        private fun onNumberSubmitClicked(d: ManualNumberEntryDialogFragment) {
            with(d) {
                val input: String = numberET.text.toString()
                val extractedNumber: String =
                    PhoneNumberHelper.extractDigitsBeforeExtension(input)
                // Fewer than 10 digits is rejected: 9 digits shows the snackbar, 10 passes on.
                if (extractedNumber.isEmpty() || extractedNumber.length < 10) {
                    val errorMsgSnackbarContent: CallAssistantSnackbar.Builder =
                        CallAssistantSnackbar.Builder(
                            R.string.manage_number_enter_10_to_15_digit_number_snackbar_title)
                            .apply {
                                bgColor = R.color.red_error
                                titleColor = R.color.colorTextPrimary
                                subtitleColor = R.color.colorTextPrimary
                            }
                    // If context is null the method returns here without showing anything or
                    // dismissing the dialog.
                    val errorSnackbar: CallAssistantSnackbar = errorMsgSnackbarContent.build(
                        context ?: return,
                        rootView)
                    adjustSnackbarMargins(errorSnackbar)
                    errorSnackbar.show()
                    return
                }
                val e164Number: String = PhoneNumberHelper.toE164(extractedNumber)
                // When toE164 yields an empty string, the plain digits are passed on instead; the
                // dialog is dismissed only after onNumberEntered returns.
                onNumberEntered(e164Number.ifEmpty { extractedNumber })
                dismiss()
            }
        }

        @JvmStatic
        private fun onSubmitReportClicked(d: ReportingThreeFragment) {
            with(d) {
                cpAnalytics.track("Number_Report_Submit", null, null)
                Logger2.i("FireAnalytics User clicked submit on report cta")
                val actionTaken = selectedItems
                val commentText: String = binding.comments.text.toString()
                // Selections and comments are copied into the report only when one is loaded;
                // submitForm is launched regardless.
                viewModel.report.value?.let { report ->
                    Logger2.w(String.format("Actions taken Submitted = %s items", actionTaken.size))
                    report.actionsTaken = actionTaken
                    report.comments = commentText
                }
                with(viewModel) {
                    // Runs on the IO dispatcher in the ViewModel's scope, so it is cancelled if
                    // that ViewModel is cleared.
                    viewModelScope.launch(Dispatchers.IO) {
                        submitForm()
                    }
                }
            }
        }

        @JvmStatic
        private fun onBlockClicked(service: CallCenterService) {
            with(service) {
                Logger2.i("FireAnalytics User selected 'Block' on the call center during incoming call")
                cpAnalytics.track("CC_block", null, null)

                // GlobalScope is not bound to the service's lifetime, and launch returns at once,
                // so hideOverlay below runs without waiting for blockNumber to finish.
                GlobalScope.launch {
                    blockNumber()
                }

                hideOverlay()
            }
        }
    }
}
