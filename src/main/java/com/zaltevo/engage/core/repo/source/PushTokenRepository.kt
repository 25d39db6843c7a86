/*
 * Sends a push token to the server only when something has changed, and reports the result.
 * refreshToken first passes the token to tokenStore. It then checks the Engage configuration, the
 * registration statuses, the api key and the token, and builds a TokenMetadata snapshot. It
 * compares that snapshot with the JSON one kept in preferences after the last stored success. The
 * registrationApi call runs only when the snapshots differ, when none is stored yet, or when
 * isTokenRefresh forces it. Each result goes to analytics as an EventCategory51 event tagged with
 * that call's sessionId, and getPushToken reads the current token on its own.
 */
package com.zaltevo.engage.core.repo.source

import android.content.Context
import android.os.Build
import androidx.appcompat.widget.i
import com.zaltevo.app.databinding.AuthTask
import com.zaltevo.engage.core.EngageApp
import com.zaltevo.engage.core.EngageSdk
import com.zaltevo.engage.core.component.IFirebaseComponent
import com.zaltevo.engage.core.config.AppParams
import com.zaltevo.engage.core.domain.model.ChallengeFailure
import com.zaltevo.engage.core.domain.repo.TokenRepository
import com.zaltevo.engage.core.repo.model.TokenMetadata
import com.zaltevo.engage.core.service.analytics.Event.EventCategory51.EventCategory51Status0
import com.zaltevo.engage.core.service.analytics.Event.EventCategory51.EventCategory51Status1
import com.zaltevo.engage.core.service.analytics.Event.EventCategory51.EventCategory51Status3
import com.zaltevo.engage.core.service.analytics.IAnalyticsManager
import com.zaltevo.engage.core.service.analytics.TelemetryEvent
import com.zaltevo.engage.core.util.log.L
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.net.SocketTimeoutException
import java.util.UUID

/**
 * The constructor is internal, so instances are created within this module, while open allows
 * subclasses.
 */
open class PushTokenRepository internal constructor(
    internal val tokenStore: i,
    private val registrationApi: AuthTask,
    private val analytics: IAnalyticsManager,
    private val configProvider: AppParams,
    private val firebaseHolder: ContactComponentHolder,
) : TokenRepository {

    override fun loadToken(context: Context): String? = tokenStore.g.getToken(context)

    /**
     * Returns nothing; every skip or failure ends in an early return after logging. isTokenRefresh
     * forces the server call even when no value changed, and storeValues decides whether a
     * successful result becomes the new comparison snapshot.
     */
    override fun refreshToken(
        context: Context,
        token: String,
        hasPermissions: Boolean,
        permissionDetails: Int,
        apiKey: String,
        extraId: String,
        isTokenRefresh: Boolean,
        storeValues: Boolean,
    ) {
        L.v("Saving token")
        // Comes before every check, so it runs even when the refresh aborts at the first one.
        tokenStore.a(context, token)

        L.d("Refreshing push token.")
        val configuration = configProvider.getEngageConfig()
        if (configuration == null) {
            L.e("Cannot complete token refresh. Engage has not been configured yet")
            return
        }

        // An empty result stops the refresh before a sessionId exists, so neither this case nor
        // missing configuration records an analytics event.
        val phoneNumbers = tokenStore.h.getRegistrationStatuses()
        if (phoneNumbers.isEmpty()) {
            L.w("Phone number has not been verified yet. Aborting token refresh")
            return
        }

        val sessionId = UUID.randomUUID().toString()

        // Only this abort and server failures record an event here; an empty token below returns
        // without one.
        if (apiKey.isEmpty()) {
            L.w("Failed to refresh push token. No api key.")
            analytics.stashEvent(TelemetryEvent(sessionId, null, EventCategory51Status1()))
            return
        }

        if (token.isEmpty()) {
            L.w("Failed to refresh push token. Token is empty")
            return
        }

        // Get current values
        val sdkVersion = EngageApp.getSdkVersion()
        val osVersion = Build.VERSION.RELEASE
        val enabled = tokenStore.g.isEnabled(context)
        val sharedPrefEditor = tokenStore.g.getPreferences(context).edit()
        // Saved before the comparison, so it is updated even when the refresh is later skipped or
        // fails.
        sharedPrefEditor.putBoolean("engage_had_permissions", hasPermissions).apply()

        val deviceId = configProvider.getDeviceId(context)
        val platformIdentifier = tokenStore.g.getPreferences(context).getString("engage_platform_id", null)
        val tokenType = configuration.tokenType
        val tokenMetadata =
            TokenMetadata(
                token,
                tokenType,
                enabled,
                sdkVersion,
                osVersion,
                hasPermissions,
                permissionDetails,
                deviceId,
                platformIdentifier,
                extraId,
            )

        // Compare with stored values
        val previousValuesKey = "cyd_storage_oldValues"
        val oldValuesAsJson = tokenStore.g.getPreferences(context).getString(previousValuesKey, "")
        val gson = Gson()
        // A missing or empty stored string gives null, so the first refresh on a device always
        // reaches the server.
        val oldValues = if (oldValuesAsJson.isNullOrEmpty()) null else gson.fromJson(oldValuesAsJson, TokenMetadata::class.java)

        // Relies on TokenMetadata equality. Example: the same token, type and permissions as the
        // last stored success with isTokenRefresh false skips the call; changing hasPermissions,
        // or passing isTokenRefresh true, sends it.
        if (
            oldValues != null &&
            tokenMetadata == oldValues &&
            !isTokenRefresh
        ) {
            L.d("Skipping token refresh. No value has changed")
            return
        }

        // Refresh token on server
        try {
            // Each catch below records EventCategory51Status3 through pushFailure and returns
            // before the snapshot is saved, so the next call still compares against the old
            // snapshot and tries again; ChallengeFailure also puts the server code into the
            // message.
            registrationApi.refreshToken(
                context,
                tokenMetadata,
                apiKey,
            )
        } catch (e: ChallengeFailure) {
            L.e("RefreshToken refresh failed ${e.message ?: "no message"}. Server code: ${e.serverCode}.")
            pushFailure(sessionId, "code: ${e.serverCode}, message: ${e.message}")
            return
        } catch (e: SocketTimeoutException) {
            val message = e.message ?: "Socket timeout exception"
            L.e("RefreshToken refresh failed: $message")
            pushFailure(sessionId, message)
            return
        } catch (e: Throwable) {
            val message = e?.message ?: "unknown exception"
            L.e("RefreshToken refresh failed $message", e)
            pushFailure(sessionId, message)
            return
        }

        L.d("Token refreshed.")

        // Store successful values
        if (storeValues) {
            // Runs only when storeValues is true; otherwise a success is reported but later calls
            // keep comparing against the previous snapshot.
            val gsonNew = GsonBuilder().setLenient().create()
            val newValuesAsJson = gsonNew.toJson(tokenMetadata, TokenMetadata::class.java)
            tokenStore.g.getPreferences(context).edit().putString(previousValuesKey, newValuesAsJson).apply()
        }
        val event = TelemetryEvent(
            sessionId,
            null,
            EventCategory51Status0(),
        )

        // Recorded whether or not the snapshot was stored.
        analytics.stashEvent(event)
    }

    /**
     * Records an EventCategory51Status3 event carrying the failure text, linked to the refresh
     * attempt by sessionId.
     */
    fun pushFailure(sessionId: String, message: String) {
        analytics.stashEvent(
            TelemetryEvent(
                sessionId,
                null,
                EventCategory51Status3(),
                message,
            ),
        )
    }

    /**
     * Prefers the token from the Firebase component registered in EngageSdk; when that component
     * is absent or returns null, falls back to the same stored value loadToken reads.
     */
    override fun getPushToken(context: Context): String? {
        val firebaseComponent = EngageSdk.components.firebaseComponent as IFirebaseComponent?
        var token = firebaseComponent?.getToken()
        if (token == null) {
            // firebase is not currently available
            token = tokenStore.g.getToken(context)
        }
        return token
    }
}
