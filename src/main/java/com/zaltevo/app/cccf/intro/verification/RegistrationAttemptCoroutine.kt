/*
 * Runs the legacy registration step after code verification and turns its outcome into either
 * navigation or an error snackbar. On success it moves the number-change stage forward, dismisses
 * the loading dialog and goes to the next activity. Any exception from those steps lands in one
 * catch. The catch logs it, dismisses the dialog through the activity and picks a message by error
 * type and by the fragment's shared load count.
 */
package com.zaltevo.app.cccf.intro.verification

import com.zaltevo.app.cccf.base.BaseUtils
import com.zaltevo.app.cccf.core.domain.model.number_change.NumberChangeState
import com.zaltevo.app.cccf.intro.base.IntroActivity
import com.zaltevo.cccf_models.domain.exception.HttpException
import com.zaltevo.logr.Logger2
import com.eldevex.android.R

internal class RegistrationAttemptCoroutine (private val activity: IntroActivity, private val fragment: CodeVerificationFragment) {

    suspend fun invoke() {
        val IN_PROGRESS = NumberChangeState.IN_PROGRESS

        try {
            activity.attemptLegacyRegistration()
            // A stage of POINT_OF_NO_RETURN becomes IN_PROGRESS here, so the next check moves it
            // on to COMPLETED; any other stage passes both checks untouched.
            fragment.numberChangeAssistant
                .takeIf { it.stage == NumberChangeState.POINT_OF_NO_RETURN }
                ?.let {
                    it.stage = IN_PROGRESS
                }

            fragment.hostActivity?.dismissLoadingDialog()

            fragment.numberChangeAssistant
                .takeIf { it.stage == IN_PROGRESS }
                ?.let {
                    it.stage = NumberChangeState.COMPLETED
                }

            // Only reached if registration and both stage updates returned without throwing.
            fragment.hostActivity?.toNextActivity()
        } catch (e: Exception) {
            Logger2.e(e, "Registration failed.")

            // Uses the constructor activity rather than hostActivity, so this call does not depend
            // on the fragment still having a host.
            activity.dismissLoadingDialog()

            if (e is HttpException.UnknownHttpException) {
                fragment.hostActivity?.showSnackbar(
                    BaseUtils.makeSnackbar(R.string.code_verification_no_internet_snackbar_title,
                        R.string.general_error_snackbar_retry_subtitle)
                        .apply {
                            bgColor = R.color.red_error
                            titleColor = R.color.colorTextPrimary
                            subtitleColor = R.color.colorTextPrimary
                        }
                )
            } else if(CodeVerificationFragment.loadCount >= 4) {
                fragment.hostActivity?.run {
                    showSnackbar(
                        BaseUtils.makeSnackbar(R.string.ratelimit_error_snackbar_title,
                            R.string.general_error_snackbar_contact_subtitle)
                            .apply {
                                bgColor = R.color.red_error
                                titleColor = R.color.colorTextPrimary
                                subtitleColor = R.color.colorTextPrimary
                            }
                    )
                }

                fragment.showResendOption()
            } else {
                fragment.hostActivity?.run {
                    showSnackbar(
                        BaseUtils.makeSnackbar(R.string.registration_error_snackbar_title,
                            R.string.general_error_snackbar_retry_subtitle)
                            .apply {
                                bgColor = R.color.red_error
                                titleColor = R.color.colorTextPrimary
                                subtitleColor = R.color.colorTextPrimary
                            }
                    )
                }
            }
        }

    }
}
