/*
 * Builds one shared Retrofit builder, with a single OkHttp client and Gson conversion, the first
 * time the object is used, and creates service proxies bound to a base URL the caller gives. The
 * logging interceptor is added at full body level only when the debug flag read through
 * ContextHelper is true at that moment.
 */
package com.zaltevo.engage.core.network

import com.zaltevo.engage.core.util.ContextHelper
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object ApiClient {

    private val retrofitBuilder: Retrofit.Builder

    init {
        val httpClientBuilder = OkHttpClient.Builder()
        if (ContextHelper.getBoolean("log.tag.enable_debug_logs", false)) {
            LoggingInterceptor.logLevel = LoggingInterceptor.LOG_BODY_HEADERS
            httpClientBuilder.addInterceptor(LoggingInterceptor)
        }
        val httpClient = httpClientBuilder.build()
        retrofitBuilder = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .client(httpClient)
    }


    /**
     * Each call builds a new Retrofit from the shared builder, so all services reuse one OkHttp
     * client and converter.
     */
    fun <T : Any> createService(serviceClass: Class<T>, url: String): T = retrofitBuilder
        .baseUrl(url)
        .build()
        .create(serviceClass)

    /**
     * For example, key abc yields "Bearer abc", the form sendEvents takes as its Authorization
     * value.
     */
    fun bearerHeader(apiKey: String) = "Bearer $apiKey"
}
