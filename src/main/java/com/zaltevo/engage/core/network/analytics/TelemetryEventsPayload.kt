/*
 * Request body for both AnalyticsDTO calls: app, package, host and SDK versions and identifiers
 * plus the EventPayload list, written by Gson under the annotated keys. platformIdentifier is the
 * only nullable field and is dropped when it is null.
 */
package com.zaltevo.engage.core.network.analytics

import com.google.gson.annotations.SerializedName

internal data class TelemetryEventsPayload(
    @SerializedName("engageAppId")
    private val appID: String,
    @SerializedName("packageName")
    private val packageName: String,
    @SerializedName("hostVersion")
    private val hostAppVersion: String,
    @SerializedName("sdkVersion")
    private val engageSdkVersion: String,
    @SerializedName("events")
    private val events: List<EventPayload>,
    @SerializedName("platformIdentifier")
    private val platformIdentifier: String?,
    @SerializedName("deviceIdentifier")
    private val deviceIdentifier: String
)
