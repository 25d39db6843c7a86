/*
 * Turns an uncaught throwable into a stashed telemetry event, then forwards it along the chain of
 * default handlers. The previous handler is read once, when this object is first initialized, so
 * that must happen before this object is installed as the default.
 */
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
 * Stashes a telemetry event, then passes the throwable on to the default handler that was set
 * before this object was created.
 */
object CrashReporter : Thread.UncaughtExceptionHandler {
    private val previousHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            stash(thread, throwable)
        } finally {
            // The finally block keeps the chain going even if stashing throws, and the identity
            // check stops this handler from calling itself.
            previousHandler?.takeIf { it !== this }?.uncaughtException(thread, throwable)
        }
    }

    private fun stash(thread: Thread, throwable: Throwable) {
        L.v("Uncaught exception caught in thread: ${thread.id} - ${throwable.message ?: "no error message"}")

        // Without a loaded config, each crash gets a new random UUID as its beacon id.
        val beaconId = EngageAppParams.getEngageConfig()?.beaconId ?: UUID.randomUUID().toString()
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
