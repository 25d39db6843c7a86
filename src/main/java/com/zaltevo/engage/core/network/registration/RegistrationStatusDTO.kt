package com.zaltevo.engage.core.network.registration

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PUT

/**
 * Data Transfer Object (DTO) for handling phone number registration status updates through Retrofit.
 */

interface RegistrationStatusDTO {

    /**
     * Changes the registered phone number by sending a PUT request to the specified endpoint.
     *
     * @param bearer The authorization token for the operation.
     * @param changeNumberPayload The payload containing information for changing the phone number.
     * @return A Call object representing the asynchronous API call.
     */
    @Headers("X-Purpose: TODO Purpose")
    @PUT("/challenge/v1/changenumber/pin")
    fun changeNumber(
        @Header("Authorization") bearer: String,
        @Body changeNumberPayload: ChangeNumberPayload
    ): Call<ChangeNumberResponse>

    /**
     * Unregisters a phone number by sending a PUT request to the specified endpoint.
     *
     * @param bearer The authorization token for the operation.
     * @param unregisterPayload The payload containing information for unregistering the phone number.
     * @return A Call object representing the asynchronous API call.
     */
    @PUT("/challenge/v1/disablenumber/pin")
    fun unregisterNumber(
        @Header("Authorization") bearer: String,
        @Body unregisterPayload: UnregisterPayload
    ): Call<ResponseBody>
}
