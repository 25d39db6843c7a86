/*
 * POSTs a FullShortNameRequest to the legacy full_short_name endpoint and returns the undecoded
 * body, leaving parsing and closing it to the caller.
 */
package com.zaltevo.cccf.network.definitions

import com.zaltevo.cccf_models.domain.model.legacy.offender.FullShortNameRequest
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface OffenderShortNameService {
    @POST("n/full_short_name")
    suspend fun getFullShortName(
        @Body shortNameRequest: FullShortNameRequest,
        @Header("Content-Type") contentType: String
    ): ResponseBody
}
