package com.zaltevo.cccf.usecase.registration.impl

import com.zaltevo.cccf.network.model.registration.FcmKeyBody
import com.zaltevo.cccf.usecase.registration.RegistrationUseCase
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.logr.Logger2

class RegistrationUseCaseImpl(
        private val preferences: AppPreferences
): RegistrationUseCase {

    /**
     * A non-null key overwrites the stored token before anything else runs, so the key persists
     * even when nothing is sent.
     */
    override suspend fun register(fcmKey: String?) {
        // A new key is saved for later; otherwise the saved one is used
        val key = fcmKey?.also {
            preferences.fcmToken = it
        } ?: preferences.fcmToken

        // The body is built but not sent
        val body = FcmKeyBody(fcmKey = key)

        // Only a null argument means no fresh key arrived; any given key, even an empty string,
        // takes the debug branch.
        if(fcmKey == null) {
            Logger2.channel.warn("Tried to send saved key but user is not registered yet")
        }
        else {
            Logger2.channel.debug("Saved fcm token (to be sent later) = $fcmKey")
        }
    }
}
