/*
 * Records the previous call-forwarding eligibility under a separate preference key, signs out any
 * current Firebase user, then turns off local blocking and marks the initial sync as not done.
 */
package com.zaltevo.cccf.usecase.number_change

import androidx.appcompat.app.q
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf.util.preferences.Preferences
import com.zaltevo.logr.Logger2
import com.google.firebase.auth.FirebaseAuth

class DemolishForNumberChangeUseCaseImpl(
    private val sdkPreferences: AppPreferences,
    private val authProvider: q
) : DemolishForNumberChangeUseCase {

    override suspend fun execute() {
        val wasCallForwardingEligibility = sdkPreferences.callForwardingEligible

        // A null eligibility removes the saved key, after calling useCommit on the service,
        // instead of storing a value.
        if (wasCallForwardingEligibility == null) {
            with(sdkPreferences.service) {
                useCommit()
                remove(Preferences.wasCFUserNumberChange)
            }
        } else {
            sdkPreferences.service.putBoolean(
                Preferences.wasCFUserNumberChange,
                wasCallForwardingEligibility
            )
        }

        Logger2.info("Clearing user")
        // Whatever g holds must be a FirebaseAuth, or the cast throws.
        val firebaseAuth = authProvider.g as FirebaseAuth
        if (firebaseAuth.currentUser != null) {
            try {
                firebaseAuth.signOut()
            } catch (e: Exception) {
                // Rethrowing here skips the flag resets below.
                throw Exception(
                    "Exception trying to sign out current user. $e"
                )
            }
        }

        with(sdkPreferences) {
            localBlockingEnabled = false
            performedInitialSync = false
        }
    }
}
