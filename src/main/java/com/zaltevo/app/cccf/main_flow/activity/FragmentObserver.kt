/*
 * Dispatches LiveData emissions to one of four fragment types, picked by kind. Kind 0 sets the
 * ActivityFragment filter menu from a CallLogFilter. Kinds 1 and 2 turn a Throwable into a red
 * error snackbar on the host activity, for LookupNumberFragment and ManageFragment. Any other kind
 * syncs SettingsFragment's call-center toggle with a Boolean. Target and value are cast without
 * checks, so a mismatched kind throws ClassCastException. When getHostActivity returns null, no
 * snackbar appears: kind 1 has only logged the error, and kind 2 drops it.
 */
package com.zaltevo.app.cccf.main_flow.activity

import androidx.lifecycle.Observer
import com.zaltevo.app.cccf.main_flow.MainFlowFragment
import com.zaltevo.app.cccf.main_flow.lookup.LookupNumberFragment
import com.zaltevo.app.cccf.main_flow.manage.ManageFragment
import com.zaltevo.app.cccf.main_flow.manage.ManageViewModel
import com.zaltevo.app.cccf.main_flow.settings.offender.SettingsFragment
import com.zaltevo.app.callassistant.widget.snackbar.CallAssistantSnackbar
import com.zaltevo.cccf_models.domain.exception.HttpException
import com.zaltevo.cccf_models.domain.model.calllog.CallLogFilter
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.logr.Logger
import com.eldevex.android.R

// kind selects which fragment the target is and how the value is handled
class FragmentObserver(
    val target: MainFlowFragment,
    val kind: Int
) : Observer<Any> {
    override fun onChanged(value: Any) {
        when (kind) {
            0 -> (target as ActivityFragment).binding.filterMenu.setCallLogFilter(value as CallLogFilter)
            1 -> {
                val lookup = target as LookupNumberFragment
                val ex = value as Throwable
                with(lookup) {
                    Logger.error(ex, "Something went wrong")
                    // An UnknownHttpException is shown as missing connectivity with the
                    // no-internet title. Every other throwable gets the generic error title. Both
                    // use the same retry subtitle and colours.
                    if (ex is HttpException.UnknownHttpException) {
                        Logger.warning("no internet")
                        getHostActivity()?.let {
                            val data = CallAssistantSnackbar.Builder(R.string.code_verification_no_internet_snackbar_title)
                            with(data) {
                                setSubtitle(R.string.general_error_snackbar_retry_subtitle)
                                bgColor = R.color.red_error
                                titleColor = R.color.colorTextPrimary
                                subtitleColor = R.color.colorTextPrimary
                            }
                            it.showSnackbar(data)
                        }
                    } else {
                        getHostActivity()?.let {
                            val data = CallAssistantSnackbar.Builder(R.string.general_error_snackbar_title)
                            with(data) {
                                setSubtitle(R.string.general_error_snackbar_retry_subtitle)
                                bgColor = R.color.red_error
                                titleColor = R.color.colorTextPrimary
                                subtitleColor = R.color.colorTextPrimary
                            }
                            it.showSnackbar(data)
                        }
                    }
                }
            }
            2 -> {
                val fragment = target as ManageFragment
                val error = value as Throwable
                with(fragment) {
                    // The builder is chosen by error type. UnknownHttpException gets the
                    // no-internet title, and a disposition conflict gets a title naming the
                    // existing disposition. Anything else gets the error_adding_number text,
                    // resolved through requireContext, which throws IllegalStateException if the
                    // fragment is not attached.
                    val builder: CallAssistantSnackbar.Builder = when (error) {
                        is HttpException.UnknownHttpException -> CallAssistantSnackbar.Builder(R.string.visual_voicemail_no_internet_snackbar_title).apply {
                            bgColor = R.color.red_error
                            titleColor = R.color.colorTextPrimary
                            subtitleColor = R.color.colorTextPrimary
                        }
                        is ManageViewModel.DispositionConflictException -> {
                            CallAssistantSnackbar.Builder(
                                when (error.disposition) {
                                    Disposition.BLOCK -> R.string.manage_number_already_blocked_snackbar_title
                                    Disposition.ALLOW -> R.string.manage_number_already_allowed_snackbar_title
                                    Disposition.VOICEMAIL -> R.string.manage_number_already_sent_to_voicemail_snackbar_title
                                }
                            ).apply {
                                bgColor = R.color.red_error
                                titleColor = R.color.colorTextPrimary
                                subtitleColor = R.color.colorTextPrimary
                            }
                        }
                        else -> CallAssistantSnackbar.Builder(requireContext().getString(R.string.error_adding_number)).apply {
                            bgColor = R.color.red_error
                            titleColor = R.color.colorTextPrimary
                            subtitleColor = R.color.colorTextPrimary
                        }
                    }
                    getHostActivity()?.showSnackbar(
                        builder
                    )
                }
            }
            else -> {
                val fragment = target as SettingsFragment
                val isEnabled = value as Boolean
                fragment.run {
                    // The new checked state is written while setCallCenterSwitchEnabled(false) is
                    // in effect, and true is restored afterwards; keep these three calls in this
                    // order.
                    setCallCenterSwitchEnabled(false)
                    binding.callCenterToggle.isChecked = isEnabled
                    setCallCenterSwitchEnabled(true)
                }
            }
        }
    }

}
