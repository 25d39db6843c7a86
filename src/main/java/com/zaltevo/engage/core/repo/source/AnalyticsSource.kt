/*
 * Uploads telemetry events and reads backed-up event bodies from the local store. Each upload
 * first builds an AnalyticsPayload from the engage config, package info and stored preferences. It
 * then casts analyticsService.g_3 to AnalyticsDTO and sends what analyticsService.a returns for
 * the events and that payload. The authenticated path uses the stored api key, carried in
 * payload.installId, as a bearer token; the open-events path sends no Authorization header. A
 * non-success HTTP response is logged and turned into CommandsFetchException. deviceInfoProvider
 * must be an EngageStorage and databaseProvider a SqliteEngageStore, or the casts throw
 * ClassCastException.
 */
package com.zaltevo.engage.core.repo.source

import android.content.Context
import android.database.Cursor
import androidx.appcompat.app.q
import com.zaltevo.engage.core.EngageApp
import com.zaltevo.engage.core.config.AppParams
import com.zaltevo.engage.core.data.EngageStore
import com.zaltevo.engage.core.data.source.SqliteEngageStore
import com.zaltevo.engage.core.domain.model.ChallengeFailure as Failure
import com.zaltevo.engage.core.network.ApiClient
import com.zaltevo.engage.core.network.analytics.AnalyticsDTO
import com.zaltevo.engage.core.repo.DeviceInfoProvider
import com.zaltevo.engage.core.repo.model.AnalyticsPayload
import com.zaltevo.engage.core.service.analytics.TelemetryEvent
import com.zaltevo.engage.core.util.EngageStorage
import com.zaltevo.engage.core.util.exception.EngageConfigException
import com.zaltevo.engage.core.util.log.L

open class AnalyticsSource(
    val databaseProvider: EngageStore,
    private val analyticsService: q,
    private val appParams: AppParams,
    private val deviceInfoProvider: DeviceInfoProvider
) {

    open fun sendAnalytics(
        context: Context,
        chunkedEvents: List<TelemetryEvent>,
    ) {
        val payload = createPayload(context)
        // createPayload puts the stored api key into installId, so a null here stops the upload
        // before any request is made.
        val apiKey = payload.installId ?: throw Exception("Api Key is not given")
        // execute() runs the request synchronously and blocks the calling thread; network I/O
        // errors propagate to the caller as exceptions.
        val response = (analyticsService.g_3 as AnalyticsDTO)
            .sendEvents(ApiClient.bearerHeader(apiKey), analyticsService.a(chunkedEvents, payload)).execute()

        if (response.isSuccessful) {
            L.d("Analytics sent successfully.")
        } else {
            // errorBody().string() consumes the error stream, so the body can be read only once
            // per response.
            L.e("(${response.code()}) Analytics could not be sent.\n ${response.errorBody()?.string()}")
            L.e(response.message())
            // The HTTP status code travels with the exception so callers can tell failure kinds
            // apart.
            throw Failure.CommandsFetchException(response.message(), response.code())
        }
    }

    /**
     * Fails with EngageConfigException when no config is loaded; otherwise missing values fall
     * back: a null or unreadable versionName gives "", a null device id gives "", and a missing
     * engage_platform_id preference stays null.
     */
    open fun createPayload(context: Context): AnalyticsPayload {
        val engageConfig = appParams.getEngageConfig()
            ?: throw EngageConfigException("Config is null")
        val appId = engageConfig.appId
        val packageName = context.applicationContext.packageName
        val appCtx = context.applicationContext
        val appVersion: String = try {
            appCtx.packageManager.getPackageInfo(appCtx.packageName, 0).versionName ?: ""
        } catch (e: Throwable) {
            L.e(e.message)
            ""
        }
        return AnalyticsPayload(
            appId,
            packageName,
            appVersion,
            EngageApp.getSdkVersion(),
            (deviceInfoProvider as EngageStorage).getPreferences(context).getString(
                "engage_platform_id",
                null
            ),
            appParams.getDeviceId(context) ?: "",
            (deviceInfoProvider as EngageStorage).getApiKey(context)
        )
    }

    /**
     * Unlike sendAnalytics, this path does not require an api key, because no bearer header is
     * attached.
     */
    open fun sendOpenAnalytics(context: Context, openEvents: List<TelemetryEvent>) {
        val payload = createPayload(context)
        val response = (analyticsService.g_3 as AnalyticsDTO)
            .sendOpenEvents(analyticsService.a(openEvents, payload)).execute()

        if (response.isSuccessful) {
            L.d("Open analytics sent successfully.")
        } else {
            L.e("(${response.code()}) Open analytics could not be sent.\n ${response.errorBody()?.string()}")
            L.e(response.message())
            throw Failure.CommandsFetchException(response.message(), response.code())
        }
    }

    /**
     * Returns the eventBody of every AnalyticsBackup row without deleting any of them, in whatever
     * order SQLite yields (no ordering is requested); an empty table gives an empty list.
     */
    open fun loadBackedUpEvents(): List<String> {
        val store = databaseProvider as SqliteEngageStore
        // ensureOpen runs first because database is nullable and is dereferenced with !! below.
        store.ensureOpen()
        val events = arrayListOf<String>()

        var cursor: Cursor? = null

        try {
            cursor = store.database!!.query("AnalyticsBackup", arrayOf("eventBody"), null, null, null, null, null)
            while (cursor.moveToNext()) {
                // Index 0 is eventBody, the only column in the projection.
                val body: String = cursor.getString(0)
                events.add(body)
            }

        } finally {
            // Closing in finally releases the cursor even when the query or a read throws.
            cursor?.close()
        }

        return events
    }
}
