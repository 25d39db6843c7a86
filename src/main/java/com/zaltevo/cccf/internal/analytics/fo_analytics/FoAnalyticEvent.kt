/*
 * One analytics event that Gson writes under the short keys id, val and ts.
 */
package com.zaltevo.cccf.internal.analytics.fo_analytics

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FoAnalyticEvent(
    @Expose @SerializedName("id") private val id: Int,
    @Expose @SerializedName("val") private val value: String?
) {
    /**
     * Set at construction to epoch milliseconds as text; being outside the constructor, it is left
     * out of equals, hashCode and copy.
     */
    @Expose @SerializedName("ts")
    private val timestamp: String = System.currentTimeMillis().toString()
}
