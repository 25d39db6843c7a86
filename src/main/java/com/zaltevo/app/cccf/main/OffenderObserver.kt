/*
 * Reacts to LiveData changes for several screens through one Observer class, whose caseId chooses
 * how the value is read and which screen acts on it. Case 0 sets the settings badge of
 * OffenderMainActivity. Case 1 turns a one-shot disposition update into a snackbar on a caller
 * details sheet. Case 2 shows lookup results, or shows an error and tracks the failure. Case 3
 * confirms a change on ManageFragment. Any other id reports SettingsFragment errors. The target is
 * cast to the type its case expects, so the caller must pair caseId and target.
 */
package com.zaltevo.app.cccf.main

import androidx.lifecycle.Observer
import com.zaltevo.app.cccf.base.BaseActivity
import com.zaltevo.app.cccf.main_flow.details.BaseCallerDetailsViewBottomSheet
import com.zaltevo.app.cccf.main_flow.details.offender.OfCallerDetailsViewModel.Update as DispositionUpdate
import com.zaltevo.app.cccf.main_flow.lookup.LookupNumberFragment
import com.zaltevo.app.cccf.main_flow.manage.ManageFragment
import com.zaltevo.app.cccf.main_flow.settings.offender.SettingsFragment
import com.zaltevo.app.cccf.util.Event2 as Event
import com.zaltevo.app.callassistant.widget.snackbar.CallAssistantSnackbar
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cccf_models.domain.model.lookup.LookupInfo
import com.zaltevo.cccf_models.domain.exception.HttpException
import com.zaltevo.cccf_models.domain.exception.ModelException
import com.zaltevo.logr.Logger2
import com.google.android.material.badge.BadgeDrawable
import com.eldevex.android.R
import java.util.Locale

/**
 * Neither target nor value is checked until onChanged casts them, so a mismatched pairing fails
 * with a ClassCastException at the first change.
 */
class WriterObserver(
    val target: Any,
    val caseId: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (caseId) {
            0 -> {
                val soc: OffenderMainActivity = target as OffenderMainActivity
                val visible: Boolean? = value as Boolean?
                val badge: BadgeDrawable = soc.settingsBadge
                // A null value makes visible!! throw; true gives a count of 1 and false gives 0.
                soc.updateBadgeCount(badge, if (visible!!) 1 else 0)
            }
            1 -> {
                val sheet: BaseCallerDetailsViewBottomSheet = target as BaseCallerDetailsViewBottomSheet
                val event: Event<*>? = value as Event<*>?
                Logger2.debug("observe Disposition Updates".uppercase(Locale.getDefault()))
                // update stays null when the event is missing or was already handled, and then no
                // snackbar is shown.
                var update: DispositionUpdate? = null
                if (event != null) {
                    var content: Any? = null
                    // Hand out the content only once
                    if (!event.handled) {
                        content = event.content
                        // Once the event is marked handled, a later delivery of the same event,
                        // such as LiveData repeating its last value to a new observer, yields null
                        // here.
                        event.handled = true
                    }
                    update = content as DispositionUpdate?
                }

                Logger2.debug("UPDATE EVENT $update")
                if (update != null) {
                    // A null current means the number was removed, so previous picks the message;
                    // otherwise it was added, and current picks the message.
                    if (update.current == null) {
                        val previous: Disposition? = update.previous
                        // If both previous and current are null, nothing is shown.
                        if (previous != null) {
                            // BLOCK, ALLOW and VOICEMAIL have their own titles; any other
                            // disposition falls back to the generic text.
                            val stringId: Int = when (previous) {
                                Disposition.BLOCK -> R.string.number_removed_block_snackbar_title
                                Disposition.ALLOW -> R.string.number_removed_allow_snackbar_title
                                Disposition.VOICEMAIL -> R.string.number_removed_voicemail_snackbar_title
                                else -> R.string.number_removed_generic
                            }

                            // Removal and addition snackbars use the same accent styling; only the
                            // title differs.
                            val snack = CallAssistantSnackbar.Builder(stringId)
                            snack.bgColor = R.color.colorAccent
                            snack.titleColor = R.color.blue_prussian
                            snack.subtitleColor = R.color.black
                            sheet.showSnackbar(snack)
                        }
                    } else {
                        val current: Disposition? = update.current
                        val stringId: Int = when (current) {
                            Disposition.BLOCK -> R.string.number_added_block_snackbar_title
                            Disposition.ALLOW -> R.string.number_added_allow_snackbar_title
                            Disposition.VOICEMAIL -> R.string.number_added_voicemail_snackbar_title
                            else -> R.string.number_added_generic
                        }

                        val snack = CallAssistantSnackbar.Builder(stringId)
                        snack.bgColor = R.color.colorAccent
                        snack.titleColor = R.color.blue_prussian
                        snack.subtitleColor = R.color.black
                        sheet.showSnackbar(snack)
                    }
                }
            }
            2 -> {
                val fragment: LookupNumberFragment = target as LookupNumberFragment
                val info: LookupInfo? = value as LookupInfo?
                if (info == null) {
                    val hostActivity: BaseActivity? = fragment.getHostActivity()
                    if (hostActivity != null) {
                        val snack = CallAssistantSnackbar.Builder(R.string.general_error_snackbar_title)
                        snack.setSubtitle(R.string.general_error_snackbar_retry_subtitle)
                        snack.bgColor = R.color.red_error
                        snack.titleColor = R.color.colorTextPrimary
                        snack.subtitleColor = R.color.colorTextPrimary
                        hostActivity.showSnackbar(snack)
                    }
                    fragment.cpAnalytics.track("lookup_tab_srch_fail", null, null)
                    Logger2.debug("FireAnalytics user clicked 'search' to trigger lookup but lookup failed")
                } else {
                    fragment.showCallerDetails(info)
                }
            }
            3 -> {
                val fragment: ManageFragment = target as ManageFragment
                // The observed value is ignored, so every change shows the same confirmation.
                val hostActivity: BaseActivity? = fragment.getHostActivity()
                if (hostActivity != null) {
                    val snack = CallAssistantSnackbar.Builder(R.string.setting_updated_snackbar_title)
                    snack.bgColor = R.color.colorAccent
                    snack.titleColor = R.color.blue_prussian
                    snack.subtitleColor = R.color.black
                    hostActivity.showSnackbar(snack)
                }
            }
            else -> {
                val fragment: SettingsFragment = target as SettingsFragment
                val error: Throwable? = value as Throwable?
                Logger2.error(error, "Encountered error when updating settings")
                // UnknownHttpException is tested before ModelException, so it always gets the
                // no-internet title. Errors of any other type, and null, show nothing.
                if (error is HttpException.UnknownHttpException) {
                    val hostActivity: BaseActivity? = fragment.getHostActivity()
                    if (hostActivity != null) {
                        val snack = CallAssistantSnackbar.Builder(R.string.code_verification_no_internet_snackbar_title)
                        snack.setSubtitle(R.string.general_error_snackbar_retry_subtitle)
                        snack.bgColor = R.color.red_error
                        snack.titleColor = R.color.colorTextPrimary
                        snack.subtitleColor = R.color.colorTextPrimary
                        hostActivity.showSnackbar(snack)
                    }
                } else if (error is ModelException) {
                    val hostActivity: BaseActivity? = fragment.getHostActivity()
                    if (hostActivity != null) {
                        val snack = CallAssistantSnackbar.Builder(R.string.general_error_snackbar_title)
                        snack.setSubtitle(R.string.general_error_snackbar_retry_subtitle)
                        snack.bgColor = R.color.red_error
                        snack.titleColor = R.color.colorTextPrimary
                        snack.subtitleColor = R.color.colorTextPrimary
                        hostActivity.showSnackbar(snack)
                    }
                }
            }
        }
    }
}
