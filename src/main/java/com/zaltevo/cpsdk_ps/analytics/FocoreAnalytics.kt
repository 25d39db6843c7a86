/*
 * Sends analytics events to AnalyticsBus and switches its enabled state.
 */
package com.zaltevo.cpsdk_ps.analytics

import com.zaltevo.focore.analytics_core.AnalyticsBus
import com.zaltevo.focore.analytics_core.AnalyticsEvent

class FocoreAnalytics : AnalyticsSink() {

    override fun track(eventTitle: String, payload: Map<String, Any>?, flags: Int?) {
        // Non-null flags send a full AnalyticsEvent through post; null flags use publish with only
        // the name and parameters.
        flags?.let {
            AnalyticsBus.post(
                AnalyticsEvent(
                    eventName = eventTitle,
                    parameters = payload,
                    flags = it
                )
            )
        } ?: AnalyticsBus.publish(
            eventName = eventTitle,
            parameters = payload
        )
    }

    override fun setEnabled(enabled: Boolean) {
        // Emits the new state on the bus's enabledSubject instead of storing it here.
        AnalyticsBus.enabledSubject.onNext(enabled)
    }
}
