package com.zaltevo.cccf_models.domain.model.legacy.lookup

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zaltevo.cccf_models.domain.model.legacy.BasePayload

/** The number to look up, with the device's Firebase identity. */
class LookupPayload(
    @SerializedName("number")
    @Expose
    var phoneNumber: String?,

    @SerializedName("fbid")
    @Expose
    var firebaseInstanceId: String? = null,

    @SerializedName("fbtoken")
    @Expose
    var firebaseToken: String? = null,

    @SerializedName("type")
    @Expose
    var lookupType: LookupType = LookupType.CALLER_ID
) : BasePayload()
