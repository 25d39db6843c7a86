/*
 * Runs the daily WorkManager job in order. It refreshes the push token, records the app standby
 * bucket as a device-state event, and runs the batch command check once a phone number is
 * registered. Finally it persists the stashed events and starts the telemetry upload. The
 * device-state event is stashed before storeStashedEvents, so it is cached in the same run. The
 * token and upload steps each catch and log their own failures.
 */
package com.zaltevo.engage.core.service.task

import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Build
import androidx.appcompat.app.q
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.zaltevo.engage.core.EngageApp
import com.zaltevo.engage.core.EngageSdk
import com.zaltevo.engage.core.challenge.ChallengeCallbackTask
import com.zaltevo.engage.core.component.IFirebaseComponent
import com.zaltevo.engage.core.config.EngageAppParams
import com.zaltevo.engage.core.data.source.SqliteEngageStore
import com.zaltevo.engage.core.di.ServiceLocator
import com.zaltevo.engage.core.domain.usecase.RefreshTokenUseCase
import com.zaltevo.engage.core.domain.usecase.TelemetryUploadUseCase
import com.zaltevo.engage.core.network.ApiClient
import com.zaltevo.engage.core.network.analytics.AnalyticsDTO
import com.zaltevo.engage.core.repo.source.AnalyticsSource
import com.zaltevo.engage.core.repo.source.PushTokenRepository
import com.zaltevo.engage.core.service.analytics.AnalyticsManager
import com.zaltevo.engage.core.service.analytics.Event
import com.zaltevo.engage.core.service.analytics.TelemetryEvent
import com.zaltevo.engage.core.util.EngageStorage
import com.zaltevo.engage.core.util.log.L
import java.util.UUID

/**
 * Daily background work: token refresh, device state telemetry, command check and event upload.
 *
 */
class DailyWorker(appContext: Context, params: WorkerParameters) : Worker(appContext, params) {

    override fun doWork(): ListenableWorker.Result {
        try {
            L.v("Daily work started")

            // only refresh through Firebase if that module exists
            if ((EngageSdk.components.firebaseComponent as IFirebaseComponent?) != null) {
                val refreshTokenUseCase = ServiceLocator.refreshTokenUseCase()
                val refreshParams = RefreshTokenUseCase.RefreshTokenParams(
                    applicationContext,
                    null,
                    true
                )
                refreshTokenUseCase.executor.execute(
                    ChallengeCallbackTask(refreshTokenUseCase, refreshParams, null, 1)
                )
            } else {
                L.i("Refreshing custom token through worker")
                // The repository is cast to PushTokenRepository, and onCustomTokenRefreshed is
                // skipped when it returns no token.
                val pushToken = (ServiceLocator.tokenRepository() as PushTokenRepository)
                    .getPushToken(applicationContext)
                if (pushToken != null) {
                    EngageApp.instance.onCustomTokenRefreshed(pushToken)
                }
            }
        } catch (throwable: Throwable) {
            L.e("Encountered an error while doing refresh task.", throwable)
        }

        // Standby buckets exist from Android P (API 28) on. Older devices and any unlisted bucket
        // value both map to Unavailable.
        val status = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            when ((applicationContext.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager).appStandbyBucket) {
                UsageStatsManager.STANDBY_BUCKET_ACTIVE -> Event.DeviceState.Active()
                UsageStatsManager.STANDBY_BUCKET_WORKING_SET -> Event.DeviceState.WorkingSet()
                UsageStatsManager.STANDBY_BUCKET_FREQUENT -> Event.DeviceState.Frequent()
                UsageStatsManager.STANDBY_BUCKET_RARE -> Event.DeviceState.Rare()
                UsageStatsManager.STANDBY_BUCKET_RESTRICTED -> Event.DeviceState.Restricted()
                else -> Event.DeviceState.Unavailable()
            }
        } else {
            Event.DeviceState.Unavailable() // Pre android P buckets
        }

        // When there is no config or no beaconId, a new random UUID is drawn, so events from
        // separate runs then carry different ids.
        val beaconId = EngageAppParams.getEngageConfig()?.beaconId
            ?: UUID.randomUUID().toString()
        // Creates the shared manager on demand if nothing has set ServiceLocator.analyticsManager
        // yet.
        if (ServiceLocator.analyticsManager == null) {
            ServiceLocator.analyticsManager = AnalyticsManager()
        }
        ServiceLocator.analyticsManager!!.stashEvent(
            TelemetryEvent(
                beaconId, null, status
            )
        )

        L.v("Daily command check")
        // This step and the device-state step above sit outside any try. An exception there
        // therefore leaves doWork before the upload below.
        if (EngageApp.getRegisteredPhoneNumbers(applicationContext).isNotEmpty()) {
            ServiceLocator.batchUseCase().execute(applicationContext, null)
        } else {
            L.v("Skipping daily command check until phone is verified")
        }

        try {
            L.v("Uploading cached events")

            if (ServiceLocator.analyticsManager == null) {
                ServiceLocator.analyticsManager = AnalyticsManager()
            }
            // Writes the in-memory stash, including the device-state event stashed above, to
            // SQLite before the upload use case runs.
            ServiceLocator.analyticsManager!!.storeStashedEvents()

            // A fresh AnalyticsSource is built on each run with the same arguments
            // AnalyticsManager uses. Its non-null assertions throw if the store or config is
            // missing, and the catch below logs that.
            val repository = AnalyticsSource(
                SqliteEngageStore.instance!!,
                q(
                    ApiClient.createService(
                        AnalyticsDTO::class.java,
                        EngageAppParams.getEngageConfig()!!.getEndpoint()
                    )
                ),
                EngageAppParams,
                EngageStorage
            )
            TelemetryUploadUseCase(EngageStorage, repository).execute(applicationContext, null)
        } catch (throwable: Throwable) {
            L.e("Encountered an error while doing batching events task.", throwable)
        }
        // Success is returned whatever happened inside the try blocks above.
        return ListenableWorker.Result.Success()
    }
}
