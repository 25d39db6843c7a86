/*
 * Wraps a RegistrationPayload under the JSON key "payload" and prints itself as indented JSON.
 */
package com.zaltevo.cccf_models.domain.model.legacy

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RegistrationRequest
    (
    @SerializedName("payload")
    @Expose
    var payload: RegistrationPayload?
) : Serializable {

    // A new Gson is built on each call and Expose is ignored. A null payload is left out, because
    // Gson skips null fields by default.
    override fun toString(): String {
        val gson = GsonBuilder()
        gson.setPrettyPrinting()
        return gson.create().toJson(this)
    }
}
