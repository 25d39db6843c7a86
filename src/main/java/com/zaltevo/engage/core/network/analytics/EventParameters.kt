/*
 * Gson model whose single private field is sent as additionalProperties, and which Gson drops
 * while it is null.
 */
package com.zaltevo.engage.core.network.analytics

import com.google.gson.annotations.SerializedName

internal class EventParameters {
    @SerializedName("additionalProperties")
    private var additionalProperties: String? = null
}
