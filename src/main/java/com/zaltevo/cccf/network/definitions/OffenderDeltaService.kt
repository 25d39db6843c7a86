/*
 * Fetches a binary offender delta by GET on a relative path filled from the short name, returning
 * the raw body.
 */
package com.zaltevo.cccf.network.definitions

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface OffenderDeltaService {
    @GET("{short_name}")
    @Headers("Content-Type: application/octet-stream")
    suspend fun getOffenderDelta(@Path("short_name") shortName: String): ResponseBody
}
