/*
 * Holds a refreshed token and its TTL, read from the JSON keys token and tokenTTL. Values come
 * from the two-argument constructor or from the with-methods, which can be chained.
 */
package com.zaltevo.cccf_models.domain.model.legacy

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Refresh token response
 */
class RefreshUserTokenResponse() : Serializable {
    @Expose
    @SerializedName("token")
    var token: String? = null
    @Expose
    @SerializedName("tokenTTL")
    var tokenTtl: Int? = null

    constructor(token: String?, tokenTtl: Int?) : this() {
        this.token = token
        this.tokenTtl = tokenTtl
    }

    /**
     * Changes this instance rather than copying it, and returns it for chaining.
     */
    fun withToken(token: String): RefreshUserTokenResponse {
        this.token = token
        return this
    }

    /**
     * Accepts null, unlike withToken, so the TTL can be cleared.
     */
    fun withTokenTTL(tokenTTL: Int?): RefreshUserTokenResponse {
        this.tokenTtl = tokenTTL
        return this
    }

    override fun toString(): String {
        val gson = GsonBuilder().setPrettyPrinting().create()
        return gson.toJson(this)
    }

}
