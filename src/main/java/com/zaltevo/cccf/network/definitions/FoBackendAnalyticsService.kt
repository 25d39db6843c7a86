/*
 * Retrofit interface that POSTs an analytics event batch to the v2 report path with a fixed digest
 * header and a caller-supplied Content-Type; nothing is sent until the returned Call is executed
 * or enqueued.
 */
package com.zaltevo.cccf.network.definitions

import com.zaltevo.cccf.internal.analytics.fo_analytics.util.FoAnalyticsBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface FoBackendAnalyticsService {

    @Headers("X-PSA-DIGEST: 0")
    @POST("FO.EldeVex.Analytics/v2/report")
    fun postEventBatch(
        @Body eventBatch: FoAnalyticsBody,
        @Header("Content-Type") contentType: String
    ): Call<Void>
}
