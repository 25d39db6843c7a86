package com.zaltevo.engage.core.network.challenge

import com.zaltevo.engage.core.challenge.ChallengeInitResponse
import com.zaltevo.engage.core.challenge.ChallengeVerifyResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Data Transfer Object (DTO) for the challenge-related API calls.
 *
 */
internal interface ChallengeDTO {

    /**
     * Initiates a challenge by sending a POST request to the specified URL with the provided payload.
     *
     * @param url The URL to which the POST request is sent.
     * @param body The payload containing information for the challenge initiation.
     * @return A Call object representing the asynchronous API call.
     */
    @POST
    fun startChallenge(@Url url: String, @Body body: ChallengeInitPayload): Call<ChallengeInitResponse>

    /**
     * Completes a challenge by sending a POST request to the specified URL with the provided parameters.
     *
     * @param url The URL to which the POST request is sent.
     * @param bearer The authorization token for the operation.
     * @param challengeCompPayload The payload containing information for the completion of the challenge.
     * @return A Call object representing the asynchronous API call.
     */
    @POST
    @Headers("Content-Type: application/json")
    fun completeChallenge(
        @Url url: String,
        @Header("Authorization") bearer: String?,
        @Body challengeCompPayload: ChallengeCompPayload): Call<ChallengeVerifyResponse>
}
