/*
 * Forwards analytics events from the shared bus to the Apptentive SDK unchanged. The base tracker
 * filters events by mask and passes them through the identity convert. It then logs them and,
 * while analytics is enabled, calls sendEvent, which engages Apptentive with the event name and
 * any parameters.
 */
package com.zaltevo.focore.analytics_apptentive

import android.app.Application
import com.apptentive.android.sdk.Apptentive
import com.zaltevo.focore.analytics_core.AnalyticsEvent
import com.zaltevo.focore.analytics_core.AnalyticsTracker
import com.zaltevo.logr.Logger
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date

class ApptentiveTracker(
    application: Application,
    apiKey: String,
    apiSignature: String,
    mask: Int
): AnalyticsTracker<AnalyticsEvent>(mask) {
    /**
     * Held weakly; if the reference has been cleared, sendEvent drops the event without engaging.
     */
    private val contextRef = WeakReference(application.applicationContext)
    private val dateFormat = SimpleDateFormat.getDateTimeInstance()

    init {
        Apptentive.register(application, apiKey, apiSignature)
    }

    override fun convert(event: AnalyticsEvent): AnalyticsEvent = event

    override fun logEvent(event: AnalyticsEvent) {
        Logger.log("Sending event to APPTENTIVE (${dateFormat.format(Date())}): $event")
    }

    override fun sendEvent(event: AnalyticsEvent) {
        contextRef.get()?.let {
            if (event.parameters == null) {
                Apptentive.engage(it, event.eventName)
            } else {
                Apptentive.engage(it, event.eventName, event.parameters)
            }
        }
    }
}
