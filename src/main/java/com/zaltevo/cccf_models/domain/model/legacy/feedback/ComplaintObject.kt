/*
 * Holds one question-and-answer pair of a complaint, serialized by Gson as "question" and
 * "answer".
 */
package com.zaltevo.cccf_models.domain.model.legacy.feedback

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The property code is written under the JSON key "question", so setting code fills that field.
 * Both properties default to null.
 */
class ComplaintObject(
    @SerializedName("question")
    @Expose
    var code: String? = null,

    @SerializedName("answer")
    @Expose
    var answer: String? = null
) : Serializable {

    override fun toString(): String {
        val gson = GsonBuilder()
        gson.setPrettyPrinting()
        return gson.create().toJson(this)
    }
}
