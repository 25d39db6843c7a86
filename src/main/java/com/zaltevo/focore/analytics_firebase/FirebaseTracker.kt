/*
 * Sends bus events to Firebase Analytics. The base tracker filters by mask, and convert turns each
 * event into a name plus a Bundle. logEvent prints it with a timestamp, and sendEvent passes the
 * name and bundle to FirebaseAnalytics.
 */
package com.zaltevo.focore.analytics_firebase

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import com.zaltevo.focore.analytics_core.AnalyticsEvent
import com.zaltevo.focore.analytics_core.AnalyticsTracker
import com.zaltevo.logr.Logger
import com.google.firebase.analytics.FirebaseAnalytics
import java.text.SimpleDateFormat
import java.util.Date

class FirebaseTracker(
    application: Application,
    mask: Int
): AnalyticsTracker<FirebaseEvent>(mask) {
    @SuppressLint("MissingPermission")
    private val analytics = FirebaseAnalytics.getInstance(application)
    private val dateFormat = SimpleDateFormat.getDateTimeInstance()

    override fun convert(event: AnalyticsEvent) = if (event.parameters == null) {
        FirebaseEvent(event.eventName)
    } else {
        val bundle = Bundle()
        event.parameters?.forEach {
            // Every value is stored as its string form, so an Int 3 arrives as "3"; an empty map
            // still yields an empty Bundle, not null.
            bundle.putString(it.key, it.value.toString())
        }
        FirebaseEvent(event.eventName, bundle)
    }

    override fun logEvent(event: FirebaseEvent) {
        Logger.log("Sending event to FIREBASE (${dateFormat.format(Date())}): $event")
    }

    override fun sendEvent(event: FirebaseEvent) {
        analytics.logEvent(event.eventName, event.parameters)
    }
}
