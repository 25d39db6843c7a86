/*
 * Builds and caches Retrofit service implementations. The init block prepares one shared Retrofit
 * builder. That builder gets Gson and SimpleXML converters, which are handed to
 * AnnotationConverterFactory keyed by qualifier class, plus an RxJava2 call adapter and the given
 * OkHttp client. getService then sets the base URL on that builder, creates the service and stores
 * it by interface name; createService is only an alias for it.
 */
package com.zaltevo.cccf.network

import com.zaltevo.focore.remote.AnnotationConverterFactory
import com.zaltevo.logr.Logger2
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

class ServiceRegistry(httpClient: OkHttpClient) {
    private val services: MutableMap<String, Any> = mutableMapOf()
    private val retrofitBuilder: Retrofit.Builder

    init {
        val gson = GsonBuilder().run {
            setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            // Only fields marked with Gson's @Expose take part in JSON conversion.
            excludeFieldsWithoutExposeAnnotation()
        }.run {
            create()
        }
        retrofitBuilder = Retrofit.Builder().apply {
            addConverterFactory(AnnotationConverterFactory(mutableMapOf<Class<*>, Converter.Factory>().apply {
                put(AnnotationConverterFactory.ConverterQualifier::class.java, SimpleXmlConverterFactory.create())
                put(AnnotationConverterFactory.DefaultQualifier::class.java, GsonConverterFactory.create(gson))
            }))
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            client(httpClient)
        }
    }

    fun <T> createService(serviceInterface: Class<T>, host: String): T = getService(serviceInterface, host)

    fun <T> getService(serviceInterface: Class<T>, host: String): T {
        // The setting cccf.backend.url (a system property) points every host at another backend,
        // such as the replacement server in stubs/; the given hosts stay the defaults.
        val host = System.getProperty("cccf.backend.url") ?: host
        // The cache key is the interface name alone, so a second call with a different host
        // returns the first instance, still bound to its first base URL.
        return if (services.containsKey(serviceInterface.name)) {
            "Service ${serviceInterface.name} has already been registered, skipping".let { message ->
                Logger2.logger.warn(message)
            }
            (services[serviceInterface.name] as T)
        } else {
            // Each new service sets the base URL on the shared builder right before build, so it
            // is created against this call's host.
            retrofitBuilder.baseUrl(host).build().create(serviceInterface).apply {
                services[serviceInterface.name] = this as Any
                "Service ${serviceInterface.name} is registered".let { message ->
                    Logger2.logger.info(message)
                }
            }
        }
    }
}
