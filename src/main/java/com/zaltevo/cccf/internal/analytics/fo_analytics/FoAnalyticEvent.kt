package com.zaltevo.cccf.internal.analytics.fo_analytics

import com.google.gson.annotations.SerializedName

data class FoAnalyticEvent(
    @SerializedName("id") private val id: Int,
    @SerializedName("val") private val value: String?
) {
    /**
     * Set to epoch milliseconds, as a string, when the event object is constructed.
     */
    @SerializedName("ts")
    private val timestamp: String = System.currentTimeMillis().toString()
}
