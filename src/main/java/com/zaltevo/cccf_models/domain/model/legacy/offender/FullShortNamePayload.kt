package com.zaltevo.cccf_models.domain.model.legacy.offender

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zaltevo.cccf_models.domain.model.legacy.BasePayload

/** Asks for the whole offender file (delta false) or the newest delta for this app id. */
class FullShortNamePayload(
    @SerializedName("app")
    @Expose
    var appId: String?,

    @SerializedName("delta")
    @Expose
    var delta: Boolean
) : BasePayload()
