package androidx.appcompat.app

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.zaltevo.engage.core.config.AppParams
import com.zaltevo.engage.core.network.analytics.AnalyticsDTO
import com.zaltevo.engage.core.network.analytics.EventPayload
import com.zaltevo.engage.core.network.analytics.TelemetryEventsPayload
import com.zaltevo.engage.core.repo.model.AnalyticsPayload
import com.zaltevo.engage.core.service.analytics.TelemetryEvent
import com.zaltevo.engage.core.service.task.CleanTask
import com.zaltevo.engage.core.service.task.DailyWorker
import java.util.concurrent.TimeUnit

/**
 * Two roles of the engage SDK, picked by the constructor: built with the app params it is the
 * boot-task launcher ([b] schedules the clean-up and the daily work); built with the telemetry
 * service it holds that service in [g_3] and builds its request bodies with [a]. (A third role,
 * with Firebase Auth, belongs to the cccf number-change wipe.)
 */
class q {
    @JvmField
    val g_3: Any?

    constructor(params: AppParams) {
        g_3 = params
    }

    internal constructor(service: AnalyticsDTO) {
        g_3 = service
    }

    /** The number-change wipe's sign-in holder: the Firebase Auth instance, read back as [g]. */
    constructor(auth: com.google.firebase.auth.FirebaseAuth?) {
        g_3 = auth
    }

    val g: Any? get() = g_3

    /** Schedules the clean-up and the daily command check; work already scheduled is kept. */
    fun b(context: Context) = reschedule(context, false)

    /**
     * Schedules the clean-up every cleanup interval (minutes, from the engage config) and the
     * command check daily; [replace] restarts work already scheduled (after the interval changed).
     */
    fun reschedule(context: Context, replace: Boolean) {
        val policy = if (replace) ExistingPeriodicWorkPolicy.UPDATE else ExistingPeriodicWorkPolicy.KEEP
        val minutes = (g_3 as AppParams).getEngageConfig()?.cleanupInterval ?: 16
        val workManager = WorkManager.getInstance(context.applicationContext)
        workManager.enqueueUniquePeriodicWork("engage_clean_task", policy,
            PeriodicWorkRequest.Builder(CleanTask::class.java, minutes.toLong(), TimeUnit.MINUTES).build())
        workManager.enqueueUniquePeriodicWork("engage_daily_task", ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequest.Builder(DailyWorker::class.java, 1, TimeUnit.DAYS).build())
    }

    /** The telemetry body: the app's payload with the events. */
    internal fun a(events: List<TelemetryEvent>, payload: AnalyticsPayload): TelemetryEventsPayload {
        val eventPayloads = events.map { event ->
            EventPayload(event.tid, event.event.code, event.event.status, event.message, event.timestamp,
                event.ctid, event.measurement, null)
        }
        return TelemetryEventsPayload(payload.appId, payload.packageName ?: "", payload.appVersion ?: "",
            payload.sdkVersion, eventPayloads, payload.platformId, payload.deviceId)
    }
}
