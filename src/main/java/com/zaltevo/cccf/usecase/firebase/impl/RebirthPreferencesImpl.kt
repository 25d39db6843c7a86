/*
 * Backs RebirthPreferences with the shouldTriggerRebirth boolean in the app preferences, which
 * FetchFirebaseMessagingTokenUseCaseImpl sets after failed token fetches. A missing key reads as
 * false.
 */
package com.zaltevo.cccf.usecase.firebase.impl

import com.zaltevo.cccf.usecase.firebase.RebirthPreferences
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf.util.preferences.Preferences

class RebirthPreferencesImpl(
    private val preferences: AppPreferences
) : RebirthPreferences {

    override fun clearRebirthFlag() {
        preferences.service.useCommit().edit {
            putBoolean(Preferences.shouldTriggerRebirth, false)
        }
    }

    override fun shouldTriggerRebirth(): Boolean {
        return preferences.service.getBoolean(Preferences.shouldTriggerRebirth, false)
    }
}
