/*
 * Persists the analytics event counter and a push token in the preferences store named by
 * PREFERENCES, whose keys also start with that name.
 */
package com.zaltevo.cccf.internal.analytics.fo_analytics.util

import android.content.Context
import androidx.annotation.Keep
import com.zaltevo.focore.prefs.ServicePreferences

@Keep
class AnalyticPreferences(context: Context) : ServicePreferences(context, PREFERENCES) {
    /**
     * Reads as 0 until first written.
     */
    var eventNumber by intPref("$PREFERENCES.event_number", 0)
    var fcmToken by stringPref("$PREFERENCES.fcm_token", "")

    private companion object {
        @Deprecated("Deprecated")
        private const val PREFERENCES = "fo_backend_analytics"
    }
}
