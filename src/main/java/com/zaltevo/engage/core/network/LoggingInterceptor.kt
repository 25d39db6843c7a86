package com.zaltevo.engage.core.network

import com.zaltevo.engage.core.util.log.L
import java.io.EOFException
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.HttpHeaders
import okio.Buffer
import okio.GzipSource

internal object LoggingInterceptor : Interceptor {

    /**
     * Volatile so a level set on one thread is seen by requests running on other threads.
     */
    @Volatile
    var logLevel = LOG_NONE

    override fun intercept(chain: Interceptor.Chain): Response {
        // The level is read once so that one exchange is logged consistently
        val level = logLevel
        val request = chain.j()
        // With logging off the request passes through and nothing is logged.
        if (level == LOG_NONE) return chain.proceed(request)

        val logBody = (level == LOG_BODY_HEADERS)
        val logHeaders = (logBody or (level == LOG_HEADERS))

        val requestBody = request.e

        val connection = chain.b()

        var requestStartMessage = "--> ${request.c_3} ${request.b_3}${
            if (connection != null) " ${connection.a()}" else ""
        }"

        // With no header block to follow, the body size goes on the start line instead.
        if (!logHeaders && requestBody != null)
            requestStartMessage += " (${requestBody.a()}-byte body)"

        L.d(requestStartMessage)

        if (logHeaders) {

            val headers = request.d

            if (requestBody != null) {

                val contentType = requestBody.b()
                // These two values may come only from the body, so they are logged unless the
                // header list already has them.
                if (contentType != null && headers.a("Content-Type") == null)
                    L.d("Content-Type: $contentType")

                if (requestBody.a() != -1L && headers.a("Content-Length") == null)
                    L.d("Content-Length: ${requestBody.a()}")
            }

            for (i in 0 until headers.size)
                logHeader(headers, i)

            if (logBody && requestBody != null) {
                // A body in any encoding other than identity or gzip is not read.
                if (isBodyEncoded(request.d)) {
                    L.d("--> END ${request.c_3} (encoded body omitted)")
                } else {
                    val buffer = Buffer()
                    requestBody.writeTo(buffer)
                    var charset = requestBody.b()?.charset(Charset.defaultCharset())
                    if (charset == null)
                        charset = Charset.defaultCharset()

                    L.d("")
                    if (isPlaintext(buffer)) {
                        L.d(buffer.readString(charset))
                        L.d("--> END ${request.c_3} (${requestBody.a()}-byte body)")
                    } else {
                        L.d("--> END ${request.c_3} (binary ${requestBody.a()}-byte body omitted)")
                    }
                }
            } else {
                L.d("--> END ${request.c_3}")
            }
        }

        val startNs = System.nanoTime()
        val response: Response
        try {
            // Failures are logged and rethrown unchanged, so callers see the same exception.
            response = chain.proceed(request)
        } catch (e: Exception) {
            L.d("<-- HTTP FAILED: $e")
            throw e
        }

        // Covers only the rest of the chain, not the request logging above.
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)

        val responseBody = response.l!!
        val contentLength = responseBody.contentLength()
        // A length of -1 means none was given and is shown as unknown-length.
        val bodySize = if (contentLength != -1L) "$contentLength-byte" else "unknown-length"

        L.d(
            "<-- ${response.i}${
                if (response.h
                        .isEmpty()
                ) ""
                else " " + response.h
            } ${response.b_3.b_3} (${tookMs}ms${if (!logHeaders) ", $bodySize body" else ""})"
        )

        if (logHeaders) {

            val headers = response.k

            for (i in 0 until headers.size)
                logHeader(headers, i)

            if (logBody && HttpHeaders.a(response)) {
                if (isBodyEncoded(response.k)) {
                    L.d("<-- END HTTP (encoded body omitted)")
                } else {
                    val source = responseBody.source()
                    source.u0(Long.MAX_VALUE)
                    // Only copies of this buffer are read below, so the body bytes stay for the
                    // caller.
                    var buffer = source.buffer

                    var gzippedLength: Long? = null
                    // For gzip, the compressed size is kept and a decompressed copy replaces
                    // buffer for logging.
                    if ("gzip".equals(headers.a("Content-Encoding"), ignoreCase = true)) {
                        gzippedLength = buffer.g_3
                        GzipSource(buffer.clone()).use { gzippedResponseBody ->
                            buffer = Buffer()
                            buffer.writeAll(gzippedResponseBody)
                        }
                    }

                    var charset: Charset? = responseBody.contentType()?.charset(Charset.defaultCharset())
                    if (charset == null)
                        charset = Charset.defaultCharset()

                    // Binary content is not printed, only its size after decompression.
                    if (!isPlaintext(buffer)) {
                        L.d("")
                        L.d("<-- END HTTP (binary ${buffer.g_3}-byte body omitted)")
                        return response
                    }

                    // A declared length of zero prints no body; an unknown length of -1 still
                    // prints it.
                    if (contentLength != 0L) {
                        L.d("")
                        L.d(buffer.clone().readString(charset))
                    }

                    if (gzippedLength != null) {
                        L.d("<-- END HTTP (${buffer.g_3}-byte, $gzippedLength-gzipped-byte body)")
                    } else {
                        L.d("<-- END HTTP (${buffer.g_3}-byte body)")
                    }
                }
            } else {
                L.d("<-- END HTTP")
            }
        }
        return response
    }

    private fun logHeader(headers: Headers, i: Int) {
        // The credential of the Authorization header is not written to the log
        val value = if (headers.b[i * 2].equals("Authorization", ignoreCase = true)) "██" else headers.b[i * 2 + 1]
        L.d(headers.b[i * 2] + ": " + value)
    }

    private fun isBodyEncoded(headers: Headers): Boolean {
        val contentEncoding = headers.a("Content-Encoding") ?: return false
        return !contentEncoding.equals("identity", ignoreCase = true) &&
                !contentEncoding.equals("gzip", ignoreCase = true)
    }

    /**
     * A body counts as text when none of the first 16 values read from its prefix is a control
     * character other than whitespace; an EOFException counts as not text.
     */
    private fun isPlaintext(buffer: Buffer): Boolean {
        try {
            val prefix = Buffer()
            // Example: a 1000-byte body is judged on its first 64 bytes, a 10-byte body on all 10.
            val byteCount = buffer.g_3.coerceAtMost(64)
            buffer.copyTo(prefix, 0, byteCount)
            for (i in 0..15) {
                if (prefix.N()) {
                    break
                }
                val codePoint = prefix.n()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            return true
        } catch (e: EOFException) {
            return false
        }
    }

    /**
     * A level other than these three logs only the start and status lines.
     */
    const val LOG_NONE = 1
    const val LOG_HEADERS = 3
    const val LOG_BODY_HEADERS = 4
}
