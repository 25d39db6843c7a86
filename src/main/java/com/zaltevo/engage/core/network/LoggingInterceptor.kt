/*
 * Logs each HTTP exchange through L at the level held in logLevel: only start and status lines,
 * those plus headers, or headers plus bodies. The request is logged before the chain proceeds, and
 * the status, timing, headers and body after. Bodies are logged from buffered copies, so the
 * caller still reads the full response; gzip responses are unzipped for the log, while other
 * encodings and non-text bodies are left out.
 */
package com.zaltevo.engage.core.network

import com.zaltevo.engage.core.util.log.L
import java.io.EOFException
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.promisesBody
import okio.Buffer
import okio.GzipSource

internal object LoggingInterceptor : Interceptor {

    /**
     * Volatile so that a level set by ApiClient's init is seen by calls running on other threads.
     */
    @Volatile
    var logLevel = LOG_NONE

    override fun intercept(chain: Interceptor.Chain): Response {
        // The level is read once so that one exchange is logged consistently
        val level = logLevel
        val request = chain.request()
        // LOG_NONE passes the request straight through, with no logging and no timing.
        if (level == LOG_NONE) return chain.proceed(request)

        val logBody = (level == LOG_BODY_HEADERS)
        // Body logging implies header logging.
        val logHeaders = (logBody or (level == LOG_HEADERS))

        val requestBody = request.body

        // Application interceptors, which is how ApiClient adds this one, get a null connection,
        // so the protocol is then left off the line.
        val connection = chain.connection()

        var requestStartMessage = "--> ${request.method} ${request.url}${
            if (connection != null) " ${connection.protocol()}" else ""
        }"

        // contentLength may be -1 when the size is unknown.
        if (!logHeaders && requestBody != null)
            requestStartMessage += " (${requestBody.contentLength()}-byte body)"

        L.d(requestStartMessage)

        if (logHeaders) {

            val headers = request.headers

            if (requestBody != null) {

                val contentType = requestBody.contentType()
                // Content-Type and Content-Length come from the body object, so they are logged
                // here only when no explicit header of that name exists.
                if (contentType != null && headers["Content-Type"] == null)
                    L.d("Content-Type: $contentType")

                if (requestBody.contentLength() != -1L && headers["Content-Length"] == null)
                    L.d("Content-Length: ${requestBody.contentLength()}")
            }

            for (i in 0 until headers.size)
                logHeader(headers, i)

            if (logBody && requestBody != null) {
                if (isBodyEncoded(request.headers)) {
                    L.d("--> END ${request.method} (encoded body omitted)")
                } else {
                    val buffer = Buffer()
                    requestBody.writeTo(buffer)
                    // The charset comes from Content-Type, falling back to the platform default.
                    var charset = requestBody.contentType()?.charset(Charset.defaultCharset())
                    if (charset == null)
                        charset = Charset.defaultCharset()

                    L.d("")
                    // For example, a JSON body passes isPlaintext and is printed, while an image
                    // body is omitted.
                    if (isPlaintext(buffer)) {
                        L.d(buffer.readString(charset))
                        L.d("--> END ${request.method} (${requestBody.contentLength()}-byte body)")
                    } else {
                        L.d("--> END ${request.method} (binary ${requestBody.contentLength()}-byte body omitted)")
                    }
                }
            } else {
                L.d("--> END ${request.method}")
            }
        }

        // The time covers only chain.proceed, meaning everything downstream of this interceptor.
        val startNs = System.nanoTime()
        val response: Response
        try {
            response = chain.proceed(request)
        } catch (e: Exception) {
            L.d("<-- HTTP FAILED: $e")
            // Rethrown after logging, so the caller gets the same failure.
            throw e
        }

        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)

        val responseBody = response.body!!
        val contentLength = responseBody.contentLength()
        // A value of -1 means the length is unknown, as with chunked responses.
        val bodySize = if (contentLength != -1L) "$contentLength-byte" else "unknown-length"

        L.d(
            "<-- ${response.code}${
                if (response.message
                        .isEmpty()
                ) ""
                else " " + response.message
            } ${response.request.url} (${tookMs}ms${if (!logHeaders) ", $bodySize body" else ""})"
        )

        if (logHeaders) {

            val headers = response.headers

            for (i in 0 until headers.size)
                logHeader(headers, i)

            // promisesBody is false for responses that carry no body, such as replies to HEAD
            // requests.
            if (logBody && response.promisesBody()) {
                if (isBodyEncoded(response.headers)) {
                    L.d("<-- END HTTP (encoded body omitted)")
                } else {
                    val source = responseBody.source()
                    // Requesting Long.MAX_VALUE buffers the whole body without consuming it, so
                    // the caller can still read all of it.
                    source.request(Long.MAX_VALUE)
                    var buffer = source.buffer

                    var gzippedLength: Long? = null
                    if ("gzip".equals(headers["Content-Encoding"], ignoreCase = true)) {
                        gzippedLength = buffer.size
                        // The clone keeps the compressed bytes in the source for the caller, and
                        // buffer is replaced by the unzipped copy.
                        GzipSource(buffer.clone()).use { gzippedResponseBody ->
                            buffer = Buffer()
                            buffer.writeAll(gzippedResponseBody)
                        }
                    }

                    var charset: Charset? = responseBody.contentType()?.charset(Charset.defaultCharset())
                    if (charset == null)
                        charset = Charset.defaultCharset()

                    if (!isPlaintext(buffer)) {
                        L.d("")
                        L.d("<-- END HTTP (binary ${buffer.size}-byte body omitted)")
                        return response
                    }

                    // A declared length of 0 skips printing, while an unknown length of -1 still
                    // prints.
                    if (contentLength != 0L) {
                        L.d("")
                        // Reading a clone keeps buffer.size intact for the END line.
                        L.d(buffer.clone().readString(charset))
                    }

                    if (gzippedLength != null) {
                        L.d("<-- END HTTP (${buffer.size}-byte, $gzippedLength-gzipped-byte body)")
                    } else {
                        L.d("<-- END HTTP (${buffer.size}-byte body)")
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
        val value = if (headers.name(i).equals("Authorization", ignoreCase = true)) "██" else headers.value(i)
        L.d(headers.name(i) + ": " + value)
    }

    private fun isBodyEncoded(headers: Headers): Boolean {
        // A missing Content-Encoding header counts as not encoded.
        val contentEncoding = headers["Content-Encoding"] ?: return false
        // For example, "br" or "deflate" returns true and the body is omitted, while gzip is
        // unzipped above.
        return !contentEncoding.equals("identity", ignoreCase = true) &&
                !contentEncoding.equals("gzip", ignoreCase = true)
    }

    private fun isPlaintext(buffer: Buffer): Boolean {
        try {
            val prefix = Buffer()
            // Only the first 64 bytes and at most 16 code points are checked; any control
            // character other than whitespace, such as NUL, marks the body as binary.
            val byteCount = buffer.size.coerceAtMost(64)
            buffer.copyTo(prefix, 0, byteCount)
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint = prefix.readUtf8CodePoint()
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
     * Levels are compared by equality, so any other value, such as 2, logs only the start and
     * status lines.
     */
    const val LOG_NONE = 1
    const val LOG_HEADERS = 3
    const val LOG_BODY_HEADERS = 4
}
