package com.zaltevo.engage.core.service.analytics

import android.content.Context

/** Telemetry: events stashed in memory, stored in the database, or uploaded at once. */
interface IAnalyticsManager {
    fun stashEvent(tid: String, ctid: String, event: Event)
    fun stashEvent(tid: String, ctid: String, event: Event, message: String?)
    fun stashEvent(event: TelemetryEvent)
    fun stashImmediateEvent(event: TelemetryEvent)
    fun storeStashedEvents()
    fun uploadOpenEvent(context: Context, events: List<TelemetryEvent>)
    fun uploadImmediateEvents(context: Context)
}
