/*
 * Retrofit interface for the two legacy feedback POSTs in different styles: feedback returns an
 * RxJava Single of the raw body, while complaints are a suspend call returning Response<Unit>, so
 * callers read the HTTP status themselves and pass the Content-Type.
 */
package com.zaltevo.cccf.network.definitions

import com.zaltevo.cccf_models.domain.model.legacy.feedback.ComplaintRequest
import com.zaltevo.cccf_models.domain.model.legacy.feedback.FeedbackRequest
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface LegacyFeedbackService {

    @POST("n/feedback")
    fun postFeedback(
        @Body feedbackRequest: FeedbackRequest
    ): Single<ResponseBody>

    @POST("n/complaint")
    suspend fun postComplaint(
        @Body complaintRequest: ComplaintRequest,
        @Header("Content-Type") contentType: String
    ): Response<Unit>

}
