/*
 * Holds license details carried as JSON: a token with its TTL, trial-end and expiry dates, a
 * features string, a billing code and an ads flag, each nullable. Several JSON keys differ from
 * the property names; for example, soc maps to billingSoc and licTrialEnd maps to licenseTrialEnd.
 */
package com.zaltevo.cccf_models.domain.model.legacy

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

data class LicenseResponse(
    @Expose
    @SerializedName("token")
    var token: String?,

    @Expose
    @SerializedName("tokenTTL")
    var tokenTtl: Int?,

    @Expose
    @SerializedName("licTrialEnd")
    var licenseTrialEnd: Date?,

    @Expose
    @SerializedName("licExpireDate")
    var licenseExpireDate: Date?,

    @Expose
    @SerializedName("licFeatures")
    var licenseFeatures: String?,

    @Expose
    @SerializedName("soc")
    var billingSoc: String?,

    @Expose
    @SerializedName("ads_available")
    var adsAvailable: Boolean?
) : Serializable {

    override fun toString(): String {
        val gson = GsonBuilder().setPrettyPrinting().create()
        return gson.toJson(this)
    }
}
