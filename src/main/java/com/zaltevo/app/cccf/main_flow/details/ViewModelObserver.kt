/*
 * Routes each LiveData value to one of four fragments, picked by the type code given to the
 * constructor, casting the fragment and the value for that branch. Code 0 turns a one-shot error
 * event into a snackbar on the bottom sheet. Code 1 confirms a number added to or removed from a
 * list through the host activity. Code 2 fills in the ReportingTwoFragment header. Any other code
 * syncs the settings notification toggle. A type code that does not match the fragment or the
 * value throws ClassCastException.
 */
package com.zaltevo.app.cccf.main_flow.details

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.zaltevo.app.cccf.main_flow.manage.ManageFragment
import com.zaltevo.app.cccf.main_flow.manage.ManageViewModel
import com.zaltevo.app.cccf.main_flow.reporting.ReportingTwoFragment
import com.zaltevo.app.cccf.main_flow.settings.offender.SettingsFragment
import com.zaltevo.app.cccf.util.Event2
import com.zaltevo.app.callassistant.widget.snackbar.CallAssistantSnackbar
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cccf_models.domain.exception.HttpException
import com.zaltevo.cccf_models.domain.exception.ServiceException
import com.eldevex.android.R

/**
 * An Observer shared by several fragments; [type] selects which fragment's handler runs.
 */
class ViewModelObserver(val fragment: Fragment, val type: Int) : Observer<Any> {

    override fun onChanged(any: Any) {
        when (type) {
            BASE_CALLER_DETAILS_VIEW_BOTTOM_SHEET -> (fragment as BaseCallerDetailsViewBottomSheet).let { frag ->
                val event = any as Event2<Throwable>
                // Each error is shown only once
                val content = if (event.handled) {
                    null
                } else {
                    val unhandled = event.content
                    // The event is marked handled once its content has been read, so a later
                    // delivery of the same Event2, such as a re-observe, yields null and no
                    // snackbar is shown twice.
                    event.handled = true
                    unhandled
                }
                // A null content, meaning the event was already handled, skips the snackbar
                // entirely.
                content?.let { throwable ->
                    val exceptionSnackbarBuilder: CallAssistantSnackbar.Builder? = when (throwable) {
                        is HttpException.UnknownHttpException -> CallAssistantSnackbar.Builder(R.string.visual_voicemail_no_internet_snackbar_title).apply {
                            bgColor = R.color.red_error
                            titleColor = R.color.colorTextPrimary
                            subtitleColor = R.color.colorTextPrimary
                        }

                        is ManageViewModel.DispositionConflictException -> {
                            // As a when expression with no else, this compiles only while it
                            // covers every Disposition value, so a new Disposition must also get a
                            // title here.
                            val msgTitle = when (throwable.disposition) {
                                Disposition.BLOCK -> R.string.manage_number_already_blocked_snackbar_title
                                Disposition.ALLOW -> R.string.manage_number_already_allowed_snackbar_title
                                Disposition.VOICEMAIL -> R.string.manage_number_already_sent_to_voicemail_snackbar_title
                            }

                            CallAssistantSnackbar.Builder(msgTitle).apply {
                                bgColor = R.color.red_error
                                titleColor = R.color.colorTextPrimary
                                subtitleColor = R.color.colorTextPrimary
                            }
                        }

                        is HttpException.NotFoundException -> CallAssistantSnackbar.Builder("Empty network respo")
                        is HttpException.UnspecifiedHttpException -> CallAssistantSnackbar.Builder("Network Error")
                        is ServiceException.ServiceUnavailableException -> CallAssistantSnackbar.Builder("Number already added")
                        else -> CallAssistantSnackbar.Builder(R.string.general_error_snackbar_title).apply {
                            setSubtitle(R.string.general_error_snackbar_retry_subtitle)
                            bgColor = R.color.red_error
                            titleColor = R.color.colorTextPrimary
                            subtitleColor = R.color.colorTextPrimary
                        }
                    }

                    // The error snackbar is shown by the bottom sheet itself, whereas the
                    // MANAGE_FRAGMENT branch shows its snackbar through the host activity.
                    exceptionSnackbarBuilder?.apply { frag.showSnackbar(this) }
                }
            }

            MANAGE_FRAGMENT -> (fragment as ManageFragment).let { frag ->
                val result = any as ManageViewModel.ListChangedEvent

                // The title is picked from the added flag and the disposition. For example,
                // added=true with ALLOW gives number_added_allow_snackbar_title, and added=false
                // with a disposition not listed gives number_removed_generic.
                val messageRes = when {
                    result.added -> when (result.disposition) {
                        Disposition.BLOCK -> R.string.number_added_block_snackbar_title
                        Disposition.ALLOW -> R.string.number_added_allow_snackbar_title
                        Disposition.VOICEMAIL -> R.string.number_added_voicemail_snackbar_title
                        else -> R.string.number_added_generic
                    }

                    else -> when (result.disposition) {
                        Disposition.BLOCK -> R.string.number_removed_block_snackbar_title
                        Disposition.ALLOW -> R.string.number_removed_allow_snackbar_title
                        Disposition.VOICEMAIL -> R.string.number_removed_voicemail_snackbar_title
                        else -> R.string.number_removed_generic
                    }
                }

                // Confirmations use the accent background, while errors in the first branch use
                // red_error.
                val snackbarBuilder = CallAssistantSnackbar.Builder(messageRes).apply {
                     bgColor = R.color.colorAccent
                     titleColor = R.color.blue_prussian
                     subtitleColor = R.color.black
                }

                // If getHostActivity returns null, no confirmation is shown.
                frag.getHostActivity()?.showSnackbar(snackbarBuilder)
            }

            REPORTING_TWO_FRAGMENT -> (fragment as ReportingTwoFragment).let { frag ->
                val reportedCaller = any as com.zaltevo.app.cccf.main_flow.reporting.ReportedCaller
                with(frag.binding) {
                    // The reporting header shows the caller's display number and category chip,
                    // the same fields DetailsObserver sets on ReportingOneFragment.
                    titleText.text = reportedCaller.displayPhoneNumber
                    chip.setCategory(reportedCaller.category)
                }
            }

            else -> (fragment as SettingsFragment).let { frag ->
                val isNotificationsEnabled = any as Boolean

                with(frag) {
                    // The switch is disabled through setNotificationsSwitchEnabled before
                    // isChecked is written from the model value, and enabled again afterwards.
                    // Android calls a CompoundButton's checked-change listener on programmatic
                    // isChecked changes too, so keep this order when editing.
                    setNotificationsSwitchEnabled(false)
                    binding.blockNotificationsToggle.isChecked = isNotificationsEnabled
                    setNotificationsSwitchEnabled(true)
                }
            }
        }
    }

    companion object {
        /**
         * These constants are private, so callers pass raw ints 0 to 2; any other int, such as 3,
         * selects the SettingsFragment branch and requires a Boolean value.
         */
        private const val BASE_CALLER_DETAILS_VIEW_BOTTOM_SHEET = 0
        private const val MANAGE_FRAGMENT = 1
        private const val REPORTING_TWO_FRAGMENT = 2
    }
}
