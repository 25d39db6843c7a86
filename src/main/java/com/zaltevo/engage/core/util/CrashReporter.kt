package com.zaltevo.engage.core.util

import com.zaltevo.engage.core.config.EngageAppParams
import com.zaltevo.engage.core.di.ServiceLocator
import com.zaltevo.engage.core.service.analytics.AnalyticsManager
import com.zaltevo.engage.core.service.analytics.Event
import com.zaltevo.engage.core.service.analytics.TelemetryEvent
import com.zaltevo.engage.core.util.exception.ExceptionUtil
import com.zaltevo.engage.core.util.log.L

import java.util.UUID

/**
 * Only stashes a telemetry event. It neither rethrows nor passes the throwable to any other
 * handler.
 */
object CrashReporter : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        L.v("Uncaught exception caught in thread: ${thread.id} - ${throwable.message ?: "no error message"}")

        // A random ID stands in when config is not loaded yet, so crashes during startup are still
        // recorded.
        val beaconId = EngageAppParams.getEngageConfig()?.beaconId ?: UUID.randomUUID().toString()
        // The crash may come before normal setup, so the manager is created here if it is missing.
        if (ServiceLocator.analyticsManager == null) {
            ServiceLocator.analyticsManager = AnalyticsManager()
        }
        ServiceLocator.analyticsManager!!.stashEvent(
                TelemetryEvent(beaconId, null, Event.Telemetry.UncaughtException(),
                        ExceptionUtil.convertExceptionToString(throwable)
                )
        )
    }
}
