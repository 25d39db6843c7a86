/*
 * Carries a user token with the app, device and apk identifiers. Gson writes them under the same
 * "app", "devid" and "apk" keys that RegistrationPayload uses.
 */
package com.zaltevo.cccf_models.domain.model.legacy

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UserObject(
    @SerializedName("token")
    @Expose
    var token: String?,

    @SerializedName("app")
    @Expose
    var packageName: String?,

    @SerializedName("devid")
    @Expose
    var deviceId: String?,

    @SerializedName("apk")
    @Expose
    var apkVersion: String?
) : Serializable {

    /**
     * This replaces the data class's generated toString, so printed output shows JSON keys instead
     * of Kotlin property names, and null fields are dropped.
     */
    override fun toString(): String {
        val gson = GsonBuilder()
        gson.setPrettyPrinting()
        return gson.create().toJson(this)
    }
}
