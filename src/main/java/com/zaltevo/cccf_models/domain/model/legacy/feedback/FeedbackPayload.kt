/*
 * Collects feedback answers and a feedback type id into one payload, which Gson writes as an
 * "answers" array and a "feedback_type_id" number.
 */
package com.zaltevo.cccf_models.domain.model.legacy.feedback

import com.zaltevo.cccf_models.domain.model.legacy.BasePayload
import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The defaults are an empty list and 0, not null, so Gson still writes them, for example
 * "answers": [] and "feedback_type_id": 0.
 */
class FeedbackPayload(
    @SerializedName("answers")
    @Expose
    var answersList: List<FeedbackObject> = ArrayList(),

    @SerializedName("feedback_type_id")
    @Expose
    var feedbackTypeId: Int = 0
) : BasePayload() {

    override fun toString(): String {
        val gson = GsonBuilder()
        gson.setPrettyPrinting()
        return gson.create().toJson(this)
    }
}
