/*
 * Sends the SMS code for a number: it resets number-change prefs when the stage is INITIALIZED,
 * saves the number, registers it, then opens code verification.
 */
package com.zaltevo.app.cccf.intro.verification

import com.zaltevo.app.cccf.core.domain.model.number_change.NumberChangeState
import com.zaltevo.app.cccf.core.usecase.number_change.impl.ResetPrefsNumberChangeUseCaseImpl
import com.zaltevo.cccf.services.RegistrationNotifier

class SendSmsCodeCoroutine (private val fragment: PhoneVerificationFragment, private val phoneNumber: String) {

    suspend fun invoke() {
        if (fragment.numberChangeAssistant.stage == NumberChangeState.INITIALIZED) {
            (fragment.numberChangeUseCase as ResetPrefsNumberChangeUseCaseImpl).execute()
        }
        // Save phone number in preferences
        fragment.preferences.userPhoneNumber = phoneNumber

        // Runs after the number is saved, so a throw here skips navigation but keeps the stored
        // number.
        RegistrationNotifier.getInstance().register(phoneNumber)

        fragment.navigateToCodeVerification(phoneNumber)
    }
}
