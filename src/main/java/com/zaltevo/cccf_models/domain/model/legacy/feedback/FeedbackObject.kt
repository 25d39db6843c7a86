/*
 * Holds one feedback question and its answer. FeedbackPayload collects these under "answers",
 * where Gson writes each one as an object with "question" and "answer" keys.
 */
package com.zaltevo.cccf_models.domain.model.legacy.feedback

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FeedbackObject(
    @SerializedName("question")
    @Expose
    var question: String? = null,

    @SerializedName("answer")
    @Expose
    var answer: String? = null
) : Serializable {

    /**
     * When this object is nested in FeedbackPayload, Gson serializes it by reflection, so this
     * toString runs only when the object is printed on its own.
     */
    override fun toString(): String {
        val gson = GsonBuilder()
        gson.setPrettyPrinting()
        return gson.create().toJson(this)
    }
}
