/*
 * Pairs a RefreshTokenPayload with a UserObject under the JSON keys payload and user, so both
 * serialize as nested objects in one request body.
 */
package com.zaltevo.cccf_models.domain.model.legacy

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Refresh token full request
 */
class RefreshUserTokenRequest() : Serializable {
    @Expose
    @SerializedName("payload")
    var payload: RefreshTokenPayload? = null
    @Expose
    @SerializedName("user")
    var user: UserObject? = null

    /**
     * Sets both parts; the empty primary constructor leaves them null, and Gson then omits them.
     */
    constructor(payload: RefreshTokenPayload?, user: UserObject?) : this() {
        this.payload = payload
        this.user = user
    }

    override fun toString(): String {
        val gson = GsonBuilder().setPrettyPrinting().create()
        return gson.toJson(this)
    }
}
