/*
 * Schedules the Drive backup as one uniquely named WorkManager job. Each run() logs, builds a
 * one-time DriveBackupWorker request with a start delay and a retry backoff, and enqueues it under
 * a fixed name.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.backup.worker.impl

import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.zaltevo.app.cccf.core.usecase.google_drive.backup.worker.DriveBackupWorker
import com.zaltevo.app.cccf.core.usecase.google_drive.backup.worker.DriveWorkerCallback
import com.zaltevo.logr.Logger
import java.util.concurrent.TimeUnit

class DriveBackupScheduler(
    private val workManager: WorkManager
) : DriveWorkerCallback {
    override fun run() {
        Logger.instance.log("Drive Backup Worker Scheduled")

        val workRequestBuilder = OneTimeWorkRequest.Builder(DriveBackupWorker::class.java)
        // The values passed are 15 seconds here, then a linear backoff of 15 minutes.
        workRequestBuilder.setInitialDelay(15L, TimeUnit.SECONDS)
        // LINEAR multiplies the 15 minutes by the attempt count when the worker asks to retry, so
        // retries wait 15, then 30, then 45 minutes.
        workRequestBuilder.setBackoffCriteria(BackoffPolicy.LINEAR, 15L, TimeUnit.MINUTES)
        val workRequest: OneTimeWorkRequest = workRequestBuilder.build()

        // REPLACE cancels any pending or running job with this name first, so calling run() twice
        // restarts the 15-second wait instead of queuing two backups.
        workManager.enqueueUniqueWork(
            "driveBackupWorker",
            ExistingWorkPolicy.REPLACE,
            workRequest
        )
    }
}
