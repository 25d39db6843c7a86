package com.zaltevo.cccf.network.definitions

import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupRequest
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupResponse
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The body is returned directly, so Retrofit throws on a non-2xx reply. Content-Type defaults to
 * JSON.
 */
interface LegacyLookupService {
    /**
     * Returns a LookupResponse containing reputation score and lookup result.
     */
    @POST("n/lookup")
    suspend fun lookupNumber(
        @Body lookupRequest: LookupRequest,
        @Header("Content-Type") contentType: String = "application/json"
    ): LookupResponse

    /** lookupNumber with its default Content-Type, the form the use cases call. */
    suspend fun lookupNumberWithDefaults(lookupRequest: LookupRequest): LookupResponse =
        lookupNumber(lookupRequest)
}
