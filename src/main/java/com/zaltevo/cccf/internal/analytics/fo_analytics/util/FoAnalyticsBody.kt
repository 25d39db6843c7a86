/*
 * Request body for an analytics upload: device and user identity plus a batch of FoAnalyticEvent
 * items, written by Gson under abbreviated keys such as pin, mdn, xid and ets.
 */
package com.zaltevo.cccf.internal.analytics.fo_analytics.util

import com.zaltevo.cccf.internal.analytics.fo_analytics.FoAnalyticEvent
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FoAnalyticsBody(
    @Expose @SerializedName("pin") private val deviceId: String,
    @Expose @SerializedName("imsi") private val imsi: String?,
    @Expose @SerializedName("mdn") private val userNumber: String,
    @Expose @SerializedName("os") private val androidVersion: String,
    @Expose @SerializedName("app") private val appVersion: String,
    @Expose @SerializedName("manu") private val deviceManufacturer: String,
    @Expose @SerializedName("mod") private val deviceModel: String,
    @Expose @SerializedName("xid") private val fcmToken: String,
    @Expose @SerializedName("ets") private val events: Array<FoAnalyticEvent>?
)
