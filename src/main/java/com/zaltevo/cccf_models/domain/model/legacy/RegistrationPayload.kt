/*
 * Holds the device and app details sent at registration, all as nullable strings, with each
 * property bound by SerializedName to a short JSON key, so deviceManufacturer is written as
 * "devmake" and osVersion as "os_level".
 */
package com.zaltevo.cccf_models.domain.model.legacy

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RegistrationPayload(
    @SerializedName("devid")
    @Expose
    var devid: String?,

    @SerializedName("fcmkey")
    @Expose
    var fcmkey: String?,

    @SerializedName("app")
    @Expose
    var app: String?,

    @SerializedName("apk")
    @Expose
    var apk: String?,

    @SerializedName("devmake")
    @Expose
    var deviceManufacturer: String?,

    @SerializedName("devmodel")
    @Expose
    var deviceModel: String?,

    @SerializedName("os_level")
    @Expose
    var osVersion: String?
) : BasePayload()
