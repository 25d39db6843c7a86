/*
 * Holds the process-wide streams that trackers subscribe to: an enabled flag that replays its
 * latest value and starts as false, and an event stream that reaches only current subscribers.
 */
package com.zaltevo.focore.analytics_core

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class AnalyticsBus private constructor() {
    companion object {
        val instance = AnalyticsBus()
        val enabledSubject = BehaviorSubject.createDefault(false)
        val eventSubject = PublishSubject.create<AnalyticsEvent>()
        var defaultPriority = Int.MAX_VALUE

        /**
         * The priority becomes the event's flags; the default Int.MAX_VALUE passes any
         * non-negative mask.
         */
        fun publish(eventName: String, parameters: Map<String, Any>? = null, priority: Int = defaultPriority) {
            eventSubject.onNext(AnalyticsEvent(eventName, parameters, priority))
        }

        fun post(event: AnalyticsEvent) {
            eventSubject.onNext(event)
        }
    }
}
