/*
 * Buffers telemetry events in memory and hands them on to local SQLite storage or to upload. Every
 * method works through the lazily built EventQueues, whose lock guards both in-memory deques.
 * Stashed events wait until storeStashedEvents persists them. Immediate events are drained and
 * passed to the upload use case.
 */
package com.zaltevo.engage.core.service.analytics

import android.content.Context
import androidx.appcompat.app.q
import com.zaltevo.engage.core.challenge.ChallengeCallbackTask
import com.zaltevo.engage.core.config.EngageAppParams
import com.zaltevo.engage.core.data.source.SqliteEngageStore
import com.zaltevo.engage.core.domain.usecase.ImmediateTelemetryUploadUseCase
import com.zaltevo.engage.core.network.ApiClient
import com.zaltevo.engage.core.network.analytics.AnalyticsDTO
import com.zaltevo.engage.core.repo.source.AnalyticsSource
import com.zaltevo.engage.core.util.EngageStorage
import com.zaltevo.engage.core.util.Globals

/**
 * Manages the push and local storage of analytics
 *
 */
class AnalyticsManager : IAnalyticsManager {

    /**
     * Kotlin's default lazy mode is synchronized, so the queues and their sources are built once,
     * on the first read of state from any thread.
     */
    val lazyState = lazy(StateInitializer)

    val state: EventQueues
        get() = lazyState.value

    override fun stashEvent(tid: String, ctid: String, event: Event) =
        stashEvent(TelemetryEvent(tid, ctid, event))

    override fun stashEvent(tid: String, ctid: String, event: Event, message: String?) =
        stashEvent(TelemetryEvent(tid, ctid, event, message))

    override fun stashEvent(event: TelemetryEvent) {
        val queues = state
        synchronized(queues.lock) {
            queues.stashedEvents.addLast(event)
        }
    }

    override fun stashImmediateEvent(event: TelemetryEvent) {
        val queues = state
        synchronized(queues.lock) {
            queues.immediateEvents.addLast(event)
        }
    }

    override fun storeStashedEvents() {
        val queues = state
        synchronized(queues.lock) {
            // The copy and the clear happen under one lock hold, so a concurrently stashed event
            // lands either in this batch or in the next one. cacheEvents takes the same lock
            // again, which the JVM allows for the holding thread.
            queues.cacheEvents(queues.stashedEvents.toList())
            queues.stashedEvents.clear()
        }
    }

    override fun uploadOpenEvent(context: Context, events: List<TelemetryEvent>) {
        val queues = state
        // Runs on the shared executor, off the calling thread; the events list is passed straight
        // to the task and never enters either queue.
        Globals.executor.execute(ChallengeCallbackTask(queues, context, events, 2))
    }

    override fun uploadImmediateEvents(context: Context) {
        val queues = state
        // Drains the immediate queue under the lock but uploads outside it, so stashing is not
        // blocked by the upload; this method does not put the drained events back, whatever the
        // upload's outcome.
        val snapshot = synchronized(queues.lock) {
            val events = queues.immediateEvents.toList()
            queues.immediateEvents.clear()
            events
        }
        queues.uploadUseCase.execute(
            ImmediateTelemetryUploadUseCase.ImmediateUploadParams(
                context,
                snapshot
            ), null
        )
    }

    private object StateInitializer : () -> EventQueues {
        override fun invoke(): EventQueues {
            // Each non-null assertion here throws on the first read of state if the store or the
            // engage config is not set up yet; lazy does not cache that failure and runs the
            // initializer again on the next read.
            val dataSource = SqliteEngageStore.instance!!
            val repository = AnalyticsSource(
                SqliteEngageStore.instance!!,
                q(
                    ApiClient.createService(
                        AnalyticsDTO::class.java,
                        EngageAppParams.getEngageConfig()!!.getEndpoint()
                    )
                ),
                EngageAppParams,
                EngageStorage
            )
            // A second AnalyticsSource with identical arguments serves only the immediate upload
            // use case; the first one becomes EventQueues.repository.
            val immediateRepository = AnalyticsSource(
                SqliteEngageStore.instance!!,
                q(
                    ApiClient.createService(
                        AnalyticsDTO::class.java,
                        EngageAppParams.getEngageConfig()!!.getEndpoint()
                    )
                ),
                EngageAppParams,
                EngageStorage
            )
            val uploadUseCase = ImmediateTelemetryUploadUseCase(immediateRepository, EngageStorage)

            return EventQueues(dataSource, repository, uploadUseCase)
        }
    }
}
