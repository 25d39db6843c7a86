/*
 * Runs as an OkHttp interceptor on each outgoing request. It first checks connectivity and then
 * looks for the digest header in any letter case. Only when the header is there does it drop it
 * and add a freshly computed one. Finally it passes the rebuilt request down the chain. Requests
 * without the header go on with their headers and body as they were.
 */
package com.zaltevo.cccf.network

import com.zaltevo.cccf.domain.user.UserRepository
import com.zaltevo.cccf.usecase.auth.AuthUseCase
import com.zaltevo.cccf.util.NetworkStatus
import com.zaltevo.cccf_models.domain.exception.HttpException
import com.zaltevo.logr.Logger2
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import java.io.IOException
import java.nio.charset.StandardCharsets.UTF_8
import java.security.MessageDigest
import java.util.Collections
import java.util.TreeSet

/**
 * Fails when there is no network connection and replaces the X-PSA-DIGEST header
 * with a SHA-1 digest of the request body and a shared key.
 */
class DigestInterceptor(
    private val authTokenUseCase: AuthUseCase,
    private val user: UserRepository,
    private val network: NetworkStatus
) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // A null state and a disconnected state both end as null, so either one throws
        // UnknownHttpException and the request is never sent.
        network.currentState()?.takeIf { it.isConnected }
            .also { if (it == null) throw HttpException.UnknownHttpException() }

        val originalHeaders = chain.request().headers
        // Header names go into a case-insensitive set, so a request carrying x-psa-digest still
        // matches the check below.
        val names = Collections.unmodifiableSet(TreeSet(String.CASE_INSENSITIVE_ORDER).apply {
            val length = originalHeaders.size
            for (i in 0 until length) {
                add(originalHeaders.name(i))
            }
        })
        val builder = chain.request().newBuilder()
        val psaChecksumHeader = "X-PSA-DIGEST"

        if (names.contains(psaChecksumHeader)) {
            // The caller's header value is always dropped; if the body is missing or cannot be
            // read, the request continues with no digest header at all.
            builder.removeHeader(psaChecksumHeader)
            chain.request().body?.let { body ->
                val content = try {
                    val buffer = Buffer()
                    body.writeTo(buffer)
                    buffer.readUtf8()
                } catch (e: IOException) {
                    "Could not parse request body to string".also { message ->
                        Logger2.logger.error(e, message)
                    }
                    null
                }

                content?.let {
                    Logger2.logger.debug("Hashing body: $content")
                    val key = "DIGEST_SECRET_PLACEHOLDER"
                    val digest = MessageDigest.getInstance("SHA-1")
                    // SHA-1 over the body text plus the key, encoded as UTF-8, gives 20 bytes.
                    // Each byte is formatted as two lowercase hex digits, so the header value is
                    // 40 characters long; for example, a byte of -1 becomes ff.
                    val value = digest.digest(
                        (content + key).toByteArray(UTF_8)
                    ).joinToString("") {
                        "%02x".format(it)
                    }
                    builder.addHeader(psaChecksumHeader, value)
                }
            }
        }

        return chain.proceed(builder.build())
    }
}
