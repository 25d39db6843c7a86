/*
 * Runnable that carries untyped arguments and picks its action from mode: 0 reports a registration
 * failure to a handler, 1 runs a use case and optionally posts its result, and any other value
 * uploads telemetry events. Arguments are cast at run time, so a mismatch throws
 * ClassCastException from run.
 */
package com.zaltevo.engage.core.challenge

import android.content.Context
import com.zaltevo.engage.core.domain.usecase.UseCase
import com.zaltevo.engage.core.service.analytics.EventQueues
import com.zaltevo.engage.core.service.analytics.TelemetryEvent

internal class ChallengeCallbackTask(val target: Any?, val argument: Any?, val secondArgument: Any?, val mode: Int) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (mode) {
            // The error cast needs a non-null value, while the number may be null.
            0 -> {
                val t = target as EngageRegistrationHandler
                val reqNumber = argument as String?
                val error = secondArgument as EngageRegistrationError
                t.onRegistrationFailure(reqNumber, error)
            }
            1 -> {
                val t = target as UseCase<Any?, Any?>
                val data = argument
                // Optional callback; when present, it receives the use case's result on
                // postExecutor rather than on this thread.
                val callback = secondArgument as ((Any?) -> Unit)?
                val response = t.execute(data)
                if (null != callback)
                    t.postExecutor.execute({callback(response)})
            }
            else -> {
                val t = target as EventQueues
                val context = argument as Context
                val events = secondArgument as List<TelemetryEvent>
                // If sending fails for any reason, the events are handed to cacheEvents instead of
                // being dropped.
                try {
                    t.repository.sendOpenAnalytics(context, events)
                } catch(t1: Throwable) {
                    t.cacheEvents(events)
                }
            }
        }
    }
}
