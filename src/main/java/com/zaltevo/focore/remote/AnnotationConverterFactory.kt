/*
 * A Retrofit converter factory that picks a delegate factory from annotations. The first
 * annotation whose type is a key in factoryMap wins; otherwise the factory keyed by
 * DefaultQualifier is used. If neither exists it returns null, so Retrofit tries its next
 * converter factory.
 */
package com.zaltevo.focore.remote

import com.zaltevo.logr.Logger2
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class AnnotationConverterFactory(val factoryMap: Map<Class<*>, Converter.Factory>) : Converter.Factory() {
    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit?): Converter<*, RequestBody>? {
        for (input in parameterAnnotations) {
            Logger2.logger.log(input.javaClass.toString())

            // Annotation instances are runtime proxies, so the map lookup needs annotationClass;
            // the javaClass logged above is the proxy class, not the annotation type.
            factoryMap[input.annotationClass.java]?.let {
                return it.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
            }
        }

        return factoryMap[DefaultQualifier::class.java]?.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
    }

    /**
     * Performs the same lookup as for requests, but over the method's annotations.
     */
    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit?): Converter<ResponseBody, *>? {
        for (input in annotations) {
            Logger2.logger.log(input.javaClass.toString())

            factoryMap[input.annotationClass.java]?.let {
                return it.responseBodyConverter(type, annotations, retrofit)
            }
        }

        return factoryMap[DefaultQualifier::class.java]?.responseBodyConverter(type, annotations, retrofit)
    }

    annotation class DefaultQualifier
    annotation class ConverterQualifier
}
