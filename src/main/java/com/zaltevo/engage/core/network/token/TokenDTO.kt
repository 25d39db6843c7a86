package com.zaltevo.engage.core.network.token

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.PUT

/**
 * Interface representing the Data Transfer Object for refreshing tokens.
 */
interface TokenDTO {

    /**
     * Refreshes the authorization token by sending a PUT request with the provided payload.
     *
     * @param bearer The authorization token for the operation.
     * @param token The payload containing information for refreshing the token.
     * @return A Call representing the asynchronous refreshToken operation.
     */
    @PUT("/tokens/v1")
    fun refreshToken(
        @Header("Authorization") bearer: String,
        @Body token: TokenPayload?
    ): Call<ResponseBody>
}
