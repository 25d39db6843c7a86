/*
 * A Serializable model with four nullable string fields, which Gson reads and sets reflectively
 * under the names token, app, devid and apk.
 */
package com.zaltevo.focore.remote.model

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ClientInfo : Serializable {
    /**
     * Client token.
     */
    @SerializedName("token")
    @Expose
    private var token: String? = null
    /**
     * Application id.
     */
    @SerializedName("app")
    @Expose
    private var app: String? = null
    /**
     * Device id.
     */
    @SerializedName("devid")
    @Expose
    private var deviceId: String? = null
    /**
     * Version information of the application.
     */
    @SerializedName("apk")
    @Expose
    private var apk: String? = null

    /**
     * Builds a fresh Gson on each call. Because serializeNulls keeps unset fields, an empty
     * instance prints {"token":null,"app":null,"devid":null,"apk":null}.
     */
    override fun toString(): String =
            GsonBuilder().serializeNulls().create()
                    .toJson(this)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClientInfo) return false

        if (token != other.token) return false
        if (app != other.app) return false
        if (deviceId != other.deviceId) return false
        if (apk != other.apk) return false

        return true
    }

    /**
     * Combines the four fields with multiplier 31, using 0 for null, so instances that equals
     * treats as equal get the same hash.
     */
    override fun hashCode(): Int {
        var result = token?.hashCode() ?: 0
        result = 31 * result + (app?.hashCode() ?: 0)
        result = 31 * result + (deviceId?.hashCode() ?: 0)
        result = 31 * result + (apk?.hashCode() ?: 0)

        return result
    }
}
