/*
 * Passes a received code to the FinishChallengeUseCase held by the SDK's EngageController.
 */
package com.zaltevo.engage.core.challenge

import androidx.annotation.Keep
import com.zaltevo.engage.core.EngageApp
import com.zaltevo.engage.core.EngageController
import com.zaltevo.engage.core.EngageSdk
import com.zaltevo.engage.core.domain.usecase.FinishChallengeUseCase
import com.zaltevo.engage.core.util.log.L

/**
 * Completes the active SMS challenge with the given code
 */
@Keep
object EngageSmsRegistration {

    @JvmStatic
    fun completeWithCode(code: String) {

        L.v("completeWithCode")

        // When the SDK is not initialized or no controller exists, the code is dropped without any
        // callback or error.
        if (EngageApp.isInitialized) {
            L.d("finishing challenge")
            val controller = EngageSdk.engageController
            if (controller != null) {
                (controller as EngageController).smsCodeUseCase
                    .execute(FinishChallengeUseCase.FinishChallengeParams(code))
            }
        }
    }
}
