/*
 * Keeps the subscribed flag in the localBlockingEnabled preference. Each read and write goes
 * straight to AppPreferences, and nothing is cached in this class.
 */
package com.zaltevo.cccf.usecase.subscriber_settings.impl

import com.zaltevo.cccf.usecase.subscriber_settings.SubscriberSettings
import com.zaltevo.cccf.util.preferences.AppPreferences

class PreferencesSubscriberSettings(private val preferences: AppPreferences) : SubscriberSettings {
    override fun isSubscribed(): Boolean {
        return preferences.localBlockingEnabled
    }
    override fun setSubscribed(subscribed: Boolean) {
        preferences.localBlockingEnabled = subscribed
    }
}
