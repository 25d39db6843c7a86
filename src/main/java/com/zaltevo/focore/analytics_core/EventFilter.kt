package com.zaltevo.focore.analytics_core

import io.reactivex.functions.Predicate

// Lets through only events whose flags contain every bit of the tracker's mask.
internal class EventFilter(private val source: AnalyticsTracker<*>): Predicate<AnalyticsEvent> {
    /**
     * Mask 0 accepts every event; flags 0b110 pass mask 0b010.
     */
    override fun test(t: AnalyticsEvent): Boolean {
        return (t.flags and source.mask) == source.mask
    }
}
