package com.zaltevo.cccf_models.domain.model.legacy.lookup

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Reply of n/lookup: the caller's name, its offender name and category label, and its place. */
class LookupResponse(
    @SerializedName("name")
    @Expose
    var name: String? = null,

    @SerializedName("offender_name")
    @Expose
    var offenderName: String? = null,

    @SerializedName("category")
    @Expose
    var category: String? = null,

    @SerializedName("city")
    @Expose
    var city: String? = null,

    @SerializedName("state")
    @Expose
    var state: String? = null
)
