package com.zaltevo.cccf_models.domain.model.legacy.feedback

import com.zaltevo.cccf_models.domain.model.legacy.BasePayload
import com.zaltevo.cccf_models.domain.model.legacy.CallLogObject
import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The payload of a complaint (a report of a caller): its answers, call logs and the reporter's name. */
class ComplaintPayload(
    @SerializedName("complaints")
    @Expose
    var complaints: List<ComplaintObject> = ArrayList(),

    @SerializedName("calllogs")
    @Expose
    var callLogs: List<CallLogObject> = ArrayList(),

    @SerializedName("firstname")
    @Expose
    var firstName: String? = null,

    @SerializedName("lastname")
    @Expose
    var lastName: String? = null
) : BasePayload() {

    override fun toString(): String {
        val gson = GsonBuilder()
        gson.setPrettyPrinting()
        return gson.create().toJson(this)
    }
}
