/*
 * Background WorkManager task that turns the subscriber setting on and then publishes an analytics
 * event, retrying a limited number of times on failure.
 */
package com.zaltevo.cccf.internal.settings

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.zaltevo.cccf.app.CCCFApp
import com.zaltevo.cccf.di.components.SdkComponent
import com.zaltevo.cccf.usecase.subscriber_settings.SubscriberSettings
import com.zaltevo.focore.analytics_core.AnalyticsBus
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EnableLocalBlockingWorker(
    context: Context,
    workerParameters: WorkerParameters,
) : CoroutineWorker(context, workerParameters) {

    /**
     * Resolved at construction, so CCCFApp.component must already be set and be a
     * SdkComponent.ServiceInjector.
     */
    private val callHandlingSettings: SubscriberSettings = (CCCFApp.component as SdkComponent.ServiceInjector)
        .component
        .subscriberSettingsUseCase()

    override suspend fun doWork(): Result = withContext(Dispatchers.Default) {
        Logger2.info("[${tags.firstOrNull()}] Attempting to enable call forwarding")
        try {
            callHandlingSettings.setSubscribed(true)
            AnalyticsBus.publish("enabled_emergency")
            Result.success()
        } catch (e: Exception) {
            // runAttemptCount is 0 on the first run, so counts 0, 1 and 2 return retry and count 3
            // returns failure.
            Logger2.error(e, "Failed to enable call forwarding: $runAttemptCount")
            // Give up after the third attempt
            if (runAttemptCount < 3) Result.retry() else Result.failure()
        }
    }
}
