/*
 * Wraps one nullable caller ID that Gson reads and writes under the key caller_id; toString
 * replaces the data class default with pretty-printed JSON.
 */
package com.zaltevo.cccf_models.domain.model.legacy

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CallerIdObject(
        @Expose
        @SerializedName("caller_id")
        var callerId: String? = null
) : Serializable {

    override fun toString(): String {
        val gson = GsonBuilder().setPrettyPrinting().create()
        return gson.toJson(this)
    }
}
