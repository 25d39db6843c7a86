/*
 * Holds one telemetry event as Gson writes it inside a TelemetryEventsPayload, using the annotated
 * JSON keys. The default Gson in ApiClient leaves out null fields, so params, which defaults to
 * null, is usually absent.
 */
package com.zaltevo.engage.core.network.analytics

import com.google.gson.annotations.SerializedName

internal data class EventPayload(
    @SerializedName("id")
    private val telID: String?,
    @SerializedName("code")
    private val telCode: Int,
    @SerializedName("status")
    private val telStatus: Int,
    @SerializedName("message")
    private val message: String?,
    @SerializedName("timestamp")
    private val timestamp: Long,
    @SerializedName("cid")
    private val customID: String?,
    @SerializedName("measurement")
    private val measurement: Double?,
    @SerializedName("parameters")
    private val params: EventParameters? = null
)
