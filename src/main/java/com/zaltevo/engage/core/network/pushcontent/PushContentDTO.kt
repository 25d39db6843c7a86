package com.zaltevo.engage.core.network.pushcontent

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Data Transfer Object (DTO) for handling push content-related operations through Retrofit.
 */
interface PushContentDTO {

    /**
     * Downloads content based on the specified parameters.
     *
     * @param getUrl The URL for downloading content.
     * @param bearer The authorization token for the operation.
     * @param dpi The DPI (dots per inch) for the content.
     * @param osVersionHeader The OS version header.
     * @param sdkVersionHeader The SDK version header.
     * @return A Call object representing the asynchronous downloadContent operation.
     */
    @GET
    @Headers("cyd-os: android")
    fun downloadContent(
        @Url getUrl: String,
        @Header("Authorization") bearer: String,
        @Header("cyd-dpi") dpi: String,
        @Header("cyd-os-version") osVersionHeader: String,
        @Header("cyd-sdk-version") sdkVersionHeader: String
    ): Call<ResponseBody>

    /**
     * Notifies the server that the content has been successfully downloaded.
     *
     * @param doneUrl The URL to notify the content download completion.
     * @param bearer The authorization token for the operation.
     * @param payload The payload containing details about the downloaded content.
     * @return A Call object representing the asynchronous notifyDownloadedContent operation.
     */
    @POST
    @Headers("Content-Type: application/json")
    fun notifyDownloadedContent(
        @Url doneUrl: String,
        @Header("Authorization") bearer: String,
        @Body payload: DownloadedContentPayload
    ): Call<ResponseBody>
}
