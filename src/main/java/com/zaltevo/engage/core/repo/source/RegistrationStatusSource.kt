/*
 * Forwards two calls to store and normalizes their failures. SocketTimeoutException becomes
 * EngageTimeoutException, CommandsFetchException passes through unchanged, and any other throwable
 * becomes EngageUnknownException, keeping the original message in each case. storeResponse also
 * logs the unexpected error and prints its stack trace before wrapping it.
 */
package com.zaltevo.engage.core.repo.source

import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.h0
import com.zaltevo.engage.core.domain.model.ChallengeFailure as Failure
import com.zaltevo.engage.core.util.log.L
import java.net.SocketTimeoutException

/**
 * Wraps calls to [store] and maps their failures to [Failure] types.
 */
class RegistrationStatusSource(
    private val store: h0
) {

    /**
     * Passes the system Resources screen density rather than one from an app context. A null
     * result fails at !!, and that NullPointerException is caught by the Throwable branch, so
     * callers see EngageUnknownException instead of null.
     */
    fun queryStatus(url: String, challenge: String, apiKey: String): String {

        return try {
            store.downloadContent(url, challenge, Resources.getSystem().displayMetrics.densityDpi)!!
        } catch (e: SocketTimeoutException) {
            throw Failure.EngageTimeoutException(e.message)
        } catch (e: Failure.CommandsFetchException) {
            throw e
        } catch (e: Throwable) {
            throw Failure.EngageUnknownException(e.message)
        }
    }

    fun storeResponse(
        context: Context,
        versionToken: String,
        versionSdk: String,
        responseCode: String
    ) {

        try {
            store.notifyDownloadStatus(
                context,
                versionToken,
                versionSdk,
                responseCode
            )
        } catch (e: SocketTimeoutException) {
            throw Failure.EngageTimeoutException(e.message)
        } catch (e: Failure.CommandsFetchException) {
            throw e
        } catch (e: Throwable) {

            L.e(e)

            e.printStackTrace()

            throw Failure.EngageUnknownException(e.message)
        }
    }
}
