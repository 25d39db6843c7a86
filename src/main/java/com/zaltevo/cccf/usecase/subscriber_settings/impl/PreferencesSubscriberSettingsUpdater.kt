/*
 * Keeps the subscriber flag in the blockedCallNotification preference. The suspending setter
 * assigns the preference directly without switching dispatcher, and the getter returns whatever
 * value is stored there.
 */
package com.zaltevo.cccf.usecase.subscriber_settings.impl

import android.content.Context
import com.zaltevo.cccf.usecase.subscriber_settings.SubscriberSettingsUpdater
import com.zaltevo.cccf.util.preferences.AppPreferences

class PreferencesSubscriberSettingsUpdater(
    private val preferences: AppPreferences,
    context: Context
) : SubscriberSettingsUpdater {
    override suspend fun setSubscriberFlag(subscribed: Boolean) {
        preferences.blockedCallNotification = subscribed
    }

    override fun isSubscriberFlag(): Boolean {
        return preferences.blockedCallNotification
    }
}
