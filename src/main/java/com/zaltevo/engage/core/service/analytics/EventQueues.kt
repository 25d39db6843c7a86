/*
 * Holds the two in-memory event deques together with the lock that guards them. It also writes
 * batches of events to the SQLite store, logging instead of throwing when that insert reports an
 * internal error.
 */
package com.zaltevo.engage.core.service.analytics

import com.zaltevo.engage.core.data.EngageStore
import com.zaltevo.engage.core.data.source.SqliteEngageStore
import com.zaltevo.engage.core.domain.usecase.ImmediateTelemetryUploadUseCase
import com.zaltevo.engage.core.repo.source.AnalyticsSource
import com.zaltevo.engage.core.util.exception.EngageInternalException
import com.zaltevo.engage.core.util.log.L
import java.util.Deque
import java.util.LinkedList

/**
 * Queue manager for push and store
 *
 */
open class EventQueues(
    val dataSource: EngageStore,
    val repository: AnalyticsSource,
    val uploadUseCase: ImmediateTelemetryUploadUseCase
) {
    val stashedEvents: Deque<TelemetryEvent> = LinkedList<TelemetryEvent>()
    val immediateEvents: Deque<TelemetryEvent> = LinkedList<TelemetryEvent>()
    /**
     * Callers must hold this lock whenever they touch either deque, since LinkedList has no
     * synchronization of its own.
     */
    val lock = Any()

    /**
     * Push the list of events to the local data source to be cached
     */
    fun cacheEvents(events: List<TelemetryEvent>) {
        L.d("Caching events")
        synchronized(lock) {
            // dataSource must be a SqliteEngageStore, because the cast throws otherwise. Only
            // EngageInternalException is caught, so other failures reach the caller.
            try {
                (dataSource as SqliteEngageStore).insertAnalyticsEvents(events)
            } catch (e: EngageInternalException) {
                L.e("Couldn't save the events in db. ${e.message}")
            }
        }
    }
}
