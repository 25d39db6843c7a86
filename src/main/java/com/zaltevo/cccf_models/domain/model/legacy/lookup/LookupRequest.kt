package com.zaltevo.cccf_models.domain.model.legacy.lookup

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zaltevo.cccf_models.domain.model.legacy.UserObject

/** Body of n/lookup. */
class LookupRequest(
    @SerializedName("payload")
    @Expose
    var lookup: LookupPayload?,

    @SerializedName("user")
    @Expose
    var user: UserObject?
)
