/*
 * Retrofit interface for the legacy device lifecycle: registerDevice sends a RegistrationRequest
 * and decodes a LicenseResponse, and refreshUserToken exchanges a RefreshUserTokenRequest for a
 * RefreshUserTokenResponse. Both are suspend calls that decode the body directly, so a non-2xx
 * reply is thrown as an HttpException rather than returned.
 */
package com.zaltevo.cccf.network.definitions

import com.zaltevo.cccf_models.domain.model.legacy.LicenseResponse
import com.zaltevo.cccf_models.domain.model.legacy.RefreshUserTokenRequest
import com.zaltevo.cccf_models.domain.model.legacy.RefreshUserTokenResponse
import com.zaltevo.cccf_models.domain.model.legacy.RegistrationRequest
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface LegacyRegistrationService {
    /**
     * Registers a device with the backend.
     */
    @POST("n/register")
    suspend fun registerDevice(
        @Body registrationRequest: RegistrationRequest,
        @Header("Content-Type") contentType: String
    ): LicenseResponse

    /**
     * Refreshes the device tokens with the backend.
     */
    @POST("n/refresh_token")
    suspend fun refreshUserToken(
        @Body refreshUserTokenRequest: RefreshUserTokenRequest,
        @Header("Content-Type") contentType: String
    ): RefreshUserTokenResponse
}
