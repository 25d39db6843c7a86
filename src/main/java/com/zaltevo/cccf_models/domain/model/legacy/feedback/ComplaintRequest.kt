/*
 * Pairs a ComplaintPayload with the sending UserObject. Gson writes them under "payload" and
 * "user", and toString prints the request as indented JSON.
 */
package com.zaltevo.cccf_models.domain.model.legacy.feedback

import com.zaltevo.cccf_models.domain.model.legacy.UserObject
import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Both fields default to null, and Gson omits null fields, so a request built with no arguments
 * prints as {}.
 */
class ComplaintRequest(
    @SerializedName("payload")
    @Expose
    var payload: ComplaintPayload? = null,

    @SerializedName("user")
    @Expose
    var user: UserObject? = null
) {

    override fun toString(): String {
        val gson = GsonBuilder()
        gson.setPrettyPrinting()
        return gson.create().toJson(this)
    }
}
