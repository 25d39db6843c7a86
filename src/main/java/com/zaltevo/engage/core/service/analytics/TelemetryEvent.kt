/*
 * Describes one telemetry record. @Keep stops shrinking tools from stripping or renaming the
 * class, and timestamp defaults to ContextHelper.now(), read when the event is constructed.
 */
package com.zaltevo.engage.core.service.analytics

import androidx.annotation.Keep
import com.zaltevo.engage.core.util.ContextHelper

@Keep
class TelemetryEvent @JvmOverloads constructor(
    val tid: String?,
    val ctid: String?,
    val event: Event,
    val message: String? = null,
    parameters: EventParameters? = null,
    val measurement: Double? = null,
    val timestamp: Long = ContextHelper.now()
) {
    // The passed parameters are kept
    val parameters: EventParameters? = parameters
}
