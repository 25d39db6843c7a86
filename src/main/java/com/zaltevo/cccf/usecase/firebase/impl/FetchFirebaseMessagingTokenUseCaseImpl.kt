/*
 * Fetches the Firebase Cloud Messaging token and registers it, making up to two attempts; a
 * success resets the stored restart limit to 1. When both attempts fail and the limit is above
 * zero, the limit drops by one and the rebirth flag read by RebirthPreferencesImpl is set. Once
 * the limit is used up, only a warning is logged. getFirebaseMessagingId turns the Play services
 * task callback into a suspending call.
 */
package com.zaltevo.cccf.usecase.firebase.impl

import com.zaltevo.cccf.usecase.firebase.FetchFirebaseTokenUseCase
import com.zaltevo.cccf.usecase.registration.RegistrationUseCase
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf.util.preferences.Preferences
import com.zaltevo.logr.Logger2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class FetchFirebaseMessagingTokenUseCaseImpl(
    private val preferences: AppPreferences,
    private val registrationUseCase: RegistrationUseCase
) : FetchFirebaseTokenUseCase {

    /**
     * Wraps an unsuccessful token task, keeping the cause's message but not the cause itself.
     */
    class TokenFetchException(message: String?) : Exception(message)

    suspend fun execute() {
        /**
         * The counter starts at 1 and the loop runs while it is at most 2, so two attempts are
         * made back to back with no delay.
         */
        var attempts = 1
        do {
            try {
                val token = getFirebaseMessagingId()
                registrationUseCase.register(token)
                preferences.service.useCommit().edit {
                    putInt(Preferences.restartLimit, 1)
                }
                return
            } catch (e: TokenFetchException) {
                Logger2.logger.e(e, "Failed to get Firebase Messaging Id")
            } catch (e: CancellationException) {
                // Cancellation is rethrown before the Throwable catch, so a cancelled coroutine
                // stops instead of retrying.
                throw e
            } catch (e: Throwable) {
                // Errors from register also land here, so a failed registration uses up an attempt
                // just as a failed fetch does.
                Logger2.logger.e(e, "Failed to get Firebase Messaging Id")
            }
            attempts++
        } while (attempts <= 2)

        /**
         * Example: the limit is 1 after an earlier success, two failures store 0 and set the flag,
         * and if the next run fails again, 0 is not above 0, so only the warning is logged.
         */
        if (preferences.service.getInt(Preferences.restartLimit, 1) > 0) {
            // Use up one restart and flag that a rebirth should be triggered
            val restartLimit = preferences.service.getInt(Preferences.restartLimit, 1) - 1
            preferences.service.useCommit().edit {
                putInt(Preferences.restartLimit, restartLimit)
            }
            preferences.service.useCommit().edit {
                putBoolean(Preferences.shouldTriggerRebirth, true)
            }
        } else {
            Logger2.logger.w("Unable to get FCM token even after restart - FCM messages will fail to deliver")
        }
    }

    suspend fun getFirebaseMessagingId(): String {
        // The completion listener resumes the coroutine once, either with the token or with
        // TokenFetchException, which execute catches and counts as a failed attempt.
        return suspendCancellableCoroutine { continuation ->
            FirebaseMessaging.getInstance().token.addOnCompleteListener(
                OnCompleteListener { task ->
                    if (task.isSuccessful) {
                        continuation.resume(task.result)
                    } else {
                        continuation.resumeWithException(
                            TokenFetchException(task.exception?.message)
                        )
                    }
                }
            )
        }
    }
}
