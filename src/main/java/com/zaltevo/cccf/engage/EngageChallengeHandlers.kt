/*
 * Supplies one shared registration-challenge callback that only logs what happens: initialization
 * success and completion at info level, and failures at warn level.
 */
package com.zaltevo.cccf.engage

import com.zaltevo.engage.core.challenge.EngageRegistrationError
import com.zaltevo.engage.core.challenge.EngageRegistrationHandler
import com.zaltevo.logr.Logger2

object EngageChallengeHandlers {
    val challengeHandler = object : EngageRegistrationHandler {
        override fun onInitializationSuccess(userNumber: String?) = Logger2.info("Engage challenge init succeeded")

        // The reason is logged as error.name, the enum constant's name, so the log carries no
        // further detail.
        override fun onRegistrationFailure(
            userNumber: String?,
            error: EngageRegistrationError
        ) = Logger2.warn("Engage challenge failed. Reason: " + error.name)

        override fun onRegistrationSuccess(userNumber: String) = Logger2.info("Engage challenge completed")
    }
}
