package com.zaltevo.engage.core.network.commands

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * Data Transfer Object (DTO) for the commands-related API calls.
 */
interface CommandsDTO {

    /**
     * Retrieves commands by sending a GET request to the "/tel/v2/commands" endpoint.
     *
     * @param bearer The authorization token for the operation.
     * @param pushToken The push token for querying commands.
     * @return A Call object representing the asynchronous API call.
     */
    @GET("/tel/v2/commands")
    @Headers("Content-Type: application/json")
    fun getCommands(
        @Header("Authorization") bearer: String,
        @Query("pushToken") pushToken: String
    ): Call<CommandsResponse>
}
