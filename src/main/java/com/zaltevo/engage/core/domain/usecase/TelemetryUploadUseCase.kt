package com.zaltevo.engage.core.domain.usecase

import android.content.Context
import com.zaltevo.engage.core.data.source.SqliteEngageStore
import com.zaltevo.engage.core.repo.DeviceInfoProvider
import com.zaltevo.engage.core.repo.source.AnalyticsSource
import com.zaltevo.engage.core.service.analytics.Event
import com.zaltevo.engage.core.service.analytics.EventInstanceCreator
import com.zaltevo.engage.core.service.analytics.TelemetryEvent
import com.zaltevo.engage.core.util.Globals
import com.zaltevo.engage.core.util.log.L
import com.google.gson.GsonBuilder

class TelemetryUploadUseCase(
    private val phoneNumberRepo: DeviceInfoProvider,
    private val telemetrySource: AnalyticsSource
) : BatchUseCase<Context, Unit>(Globals.executor) {
    private val uploadLock = Any()
    /**
     * Only touched inside uploadLock. It is cleared only after the failed events have been written
     * back, so it is empty at the start of each run.
     */
    private var failedEvents = mutableListOf<TelemetryEvent>()
    override fun run(params: Context) {
        // Without an API key nothing is uploaded, and the backed-up events stay in the store for a
        // later run.
        if (phoneNumberRepo.getApiKey(params)
                .isEmpty()
        ) return
        synchronized(uploadLock) {
            val eventList = ArrayList<TelemetryEvent>()
            val jsonEventList = telemetrySource.loadBackedUpEvents()
            val gson =
                GsonBuilder().registerTypeAdapter(Event::class.java, EventInstanceCreator()).create()
            for (jsonEvent in jsonEventList) {
                eventList.add(gson.fromJson(jsonEvent, TelemetryEvent::class.java))
            }
            // Dropping events whose timestamp was already seen.
            val uniqueSet = HashSet<Any?>()
            val uniqueList: MutableList<TelemetryEvent> = ArrayList()
            for (element in eventList) {
                // The first event with a given timestamp wins. Later events with the same
                // timestamp are dropped even if their contents differ.
                if (uniqueSet.add(element.timestamp)) {
                    uniqueList.add(element)
                }
            }
            // Uploads in batches of 50, so 120 events go as 50, 50 and 20. A failed batch does not
            // stop the later ones.
            for (subList in uniqueList.chunked(50)) {
                try {
                    telemetrySource.sendAnalytics(params, subList)
                    L.d("Telemetry uploaded successfully.")
                } catch (e: Throwable) {
                    failedEvents.addAll(subList)
                    L.e("Telemetry upload failed. Reason: " + e.message)
                }
            }
            val store = telemetrySource.databaseProvider as SqliteEngageStore
            store.ensureOpen()
            // The whole backup table is emptied after the upload loop. Only the batches that
            // failed are written back below.
            store.database!!.delete("AnalyticsBackup", null, null)
            if (failedEvents.isNotEmpty()) {
                telemetrySource.databaseProvider.insertAnalyticsEvents(failedEvents)
                failedEvents.clear()
            }
        }
    }
}
