package com.zaltevo.focore.analytics_fo.network

import org.json.JSONObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit service interface for posting analytics event batches.
 */
interface FoBackendAnalyticsService {

    /**
     * Posts a batch of analytics events to the `/report` endpoint.
     *
     * @param eventBatch JSON object containing the event batch data
     * @return Retrofit [Call] object that resolves to a void response when executed
     */
    @POST("/report")
    fun postEventBatch(@Body eventBatch: JSONObject): Call<Void>
}
