/*
 * Runs as a WorkManager job that starts the data cleanup use case and dismisses any overlay. It
 * refreshes the token when the current permission check disagrees with the flag stored in shared
 * preferences. Every failure is caught and logged, and the worker reports success in all cases.
 */
package com.zaltevo.engage.core.service.task

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.zaltevo.engage.core.EngageSdk
import com.zaltevo.engage.core.challenge.ChallengeCallbackTask
import com.zaltevo.engage.core.component.IOverlayComponent
import com.zaltevo.engage.core.data.source.SqliteEngageStore
import com.zaltevo.engage.core.di.ServiceLocator
import com.zaltevo.engage.core.domain.usecase.DataCleanupUseCase
import com.zaltevo.engage.core.domain.usecase.PermissionCheckUseCase
import com.zaltevo.engage.core.domain.usecase.RefreshTokenUseCase
import com.zaltevo.engage.core.repo.source.ContactComponentHolder
import com.zaltevo.engage.core.service.analytics.AnalyticsManager
import com.zaltevo.engage.core.util.log.L

class CleanTask(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): ListenableWorker.Result {
        try {
            L.d("Cleaning expired content")
            initServices(applicationContext)
            L.v("Removing overlay if it exists")
            // A null result means no overlay component is registered, because the safe call then
            // skips dismissOverlay.
            val isDismissed = (EngageSdk.components.overlayComponent as IOverlayComponent?)
                ?.dismissOverlay(applicationContext)
            if (isDismissed == null) {
                L.i("Overlay module does not exist")
            }

            L.d("Checking if permissions have changed")
            // The result is cast to Boolean, so any other return type throws ClassCastException,
            // which the outer catch logs.
            val permissionsGranted = ServiceLocator.permissionCheckUseCase().execute(
                PermissionCheckUseCase.Params(
                    applicationContext,
                    5
                )
            ) as Boolean

            // A missing flag reads as false. Where it was never stored, a granted check (true)
            // differs and triggers a refresh, while a denied check (false) does not.
            val permissionsBefore = applicationContext.applicationContext
                .getSharedPreferences("cyd_storage", Context.MODE_PRIVATE)
                .getBoolean("engage_had_permissions", false)

            if (permissionsBefore != permissionsGranted) {
                L.i("Refreshing the token because permissions changed")
                L.i("permissions now: $permissionsGranted - permissions before $permissionsBefore")
                val refreshTokenUseCase = ServiceLocator.refreshTokenUseCase()
                val refreshParams = RefreshTokenUseCase.RefreshTokenParams(
                    applicationContext,
                    null,
                    false
                )
                // The refresh runs on the use case's own executor, so doWork returns without
                // waiting for it.
                refreshTokenUseCase.executor.execute(
                    ChallengeCallbackTask(refreshTokenUseCase, refreshParams, null, 1)
                )
            }
        } catch (throwable: Throwable) {
            L.e("Encountered an error while doing background task.", throwable)
        }

        return ListenableWorker.Result.Success()
    }

    fun initServices(context: Context) {
        // Builds the cleanup use case only once and keeps it in ServiceLocator. An existing
        // analyticsManager is reused rather than replaced.
        if (ServiceLocator.dataCleanupUseCase == null) {
            val apiManager = com.google.firebase.platforminfo.c(SqliteEngageStore.instance!!)
            val permissionManager = androidx.databinding.a(4)
            val contactsRepository = ContactComponentHolder()
            if (ServiceLocator.analyticsManager == null) {
                ServiceLocator.analyticsManager = AnalyticsManager()
            }
            ServiceLocator.dataCleanupUseCase = DataCleanupUseCase(
                apiManager,
                permissionManager,
                contactsRepository,
                ServiceLocator.analyticsManager!!
            )
        }
        val dataCleanupUseCase = ServiceLocator.dataCleanupUseCase!!
        val cleanupParams = DataCleanupUseCase.DataCleanupParams(context, null, 0, null)
        // The cleanup is enqueued on every call, not only when the use case is first built, and it
        // runs asynchronously on its executor.
        dataCleanupUseCase.executor.execute(
            ChallengeCallbackTask(dataCleanupUseCase, cleanupParams, null, 1)
        )
    }
}
