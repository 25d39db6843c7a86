package com.zaltevo.engage.core.domain.usecase

import android.content.Context
import com.zaltevo.engage.core.OverlayController
import com.zaltevo.engage.core.repo.DeviceInfoProvider
import com.zaltevo.engage.core.repo.source.AnalyticsSource
import com.zaltevo.engage.core.service.analytics.TelemetryEvent
import com.zaltevo.engage.core.util.exception.EngageInternalException
import com.zaltevo.engage.core.util.log.L

class ImmediateTelemetryUploadUseCase(
    private val uploader: AnalyticsSource,
    private val telephonyRepo: DeviceInfoProvider
) : BatchUseCase<ImmediateTelemetryUploadUseCase.ImmediateUploadParams, Unit>(
    com.zaltevo.engage.core.util.Globals.executor
) {
    private val batchSize = 100
    private val cacheLock = Any()

    class ImmediateUploadParams(val context: Context, val events: List<TelemetryEvent>)

    override fun run(params: ImmediateUploadParams) {
        if (telephonyRepo.getApiKey(params.context).isEmpty()) {
            L.i("Can't upload immediate events until phone number registered")
            return
        }
        // This guard keeps the chunk size at least 1, since chunked(0) throws
        // IllegalArgumentException.
        if (params.events.isEmpty()) return
        // 250 events are sent as 100, 100 and 50. 30 events are sent as one batch of 30.
        val chunkedEvents = params.events.chunked(batchSize.coerceAtMost(params.events.size))
        for (batchedEvents in chunkedEvents) {
            // Each batch succeeds or fails on its own. A failed batch is cached and the loop moves
            // on.
            try {
                uploader.sendAnalytics(params.context, batchedEvents)
                L.d("Analytics uploaded immediately.")
            } catch (e: Throwable) {
                L.e("Analytics couldn't be uploaded immediately. Reason: " + e.message)
                L.d("Caching events after failed telemetry upload")
                // Serialises cache writes from concurrent runs of this use case.
                synchronized(cacheLock) {
                    try {
                        OverlayController.store.insertAnalyticsEvents(batchedEvents)
                    } catch (ex: EngageInternalException) {
                        L.e("Couldn't save the events in db. " + ex.message)
                    }
                }
            }
        }
    }
}
