package com.zaltevo.cccf_models.domain.model.legacy.offender

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Body of n/full_short_name. */
class FullShortNameRequest(
    @SerializedName("payload")
    @Expose
    var payload: FullShortNamePayload?
)
