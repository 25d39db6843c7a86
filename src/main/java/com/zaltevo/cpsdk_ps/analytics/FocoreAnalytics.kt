package com.zaltevo.cpsdk_ps.analytics

import com.zaltevo.focore.analytics_core.AnalyticsBus
import com.zaltevo.focore.analytics_core.AnalyticsEvent

class FocoreAnalytics : AnalyticsSink() {

    override fun track(eventTitle: String, payload: Map<String, Any>?, flags: Int?) {
        // Only when flags are given is the event built and posted with them; otherwise publish is
        // used.
        flags?.let {
            AnalyticsBus.events.post(
                AnalyticsEvent(
                    name = eventTitle,
                    payload = payload,
                    flags = it
                )
            )
        } ?: AnalyticsBus.publish(
            name = eventTitle,
            payload = payload
        )
    }

    override fun setEnabled(enabled: Boolean) {
        AnalyticsBus.analyticsEnabled.post(enabled)
    }
}
