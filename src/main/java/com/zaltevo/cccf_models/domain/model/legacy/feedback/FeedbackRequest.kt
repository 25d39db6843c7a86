/*
 * Wraps a FeedbackPayload under "payload", so the JSON nests one level, for example {"payload":
 * {"answers": [], "feedback_type_id": 0}}.
 */
package com.zaltevo.cccf_models.domain.model.legacy.feedback

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FeedbackRequest(
    @SerializedName("payload")
    @Expose
    var payload: FeedbackPayload? = null
) : Serializable {

    /**
     * A null payload is left out, so the output is {}.
     */
    override fun toString(): String {
        val gson = GsonBuilder()
        gson.setPrettyPrinting()
        return gson.create().toJson(this)
    }
}
