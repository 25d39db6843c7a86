/*
 * Adds token and apk fields on top of BasePayload's device timestamp, timezone and DST flag, which
 * are captured when the object is constructed.
 */
package com.zaltevo.cccf_models.domain.model.legacy

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Refresh token payload data
 */
class RefreshTokenPayload(
        @Expose
        @SerializedName("token")
        var token: String? = null,

        @Expose
        @SerializedName("apk")
        var apk: String? = null

) : BasePayload() {

    /**
     * Gson also writes the inherited BasePayload fields.
     */
    override fun toString(): String {
        val gson = GsonBuilder().setPrettyPrinting().create()
        return gson.toJson(this)
    }
}
