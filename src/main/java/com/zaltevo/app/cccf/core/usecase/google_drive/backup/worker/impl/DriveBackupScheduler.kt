package com.zaltevo.app.cccf.core.usecase.google_drive.backup.worker.impl

import androidx.work.h
import androidx.work.q
import androidx.work.w
import com.zaltevo.app.cccf.core.usecase.google_drive.backup.worker.DriveBackupWorker
import com.zaltevo.app.cccf.core.usecase.google_drive.backup.worker.DriveWorkerCallback
import com.zaltevo.logr.Logger
import java.util.concurrent.TimeUnit

class DriveBackupScheduler(
    private val workManager: w
) : DriveWorkerCallback {
    /**
     * Each call builds a new request for DriveBackupWorker and submits it under the fixed name
     * driveBackupWorker with REPLACE.
     */
    override fun run() {
        Logger.instance.log("Drive Backup Worker Scheduled")

        val workRequestBuilder = q.a(DriveBackupWorker::class.java)
        // The values passed are 15 seconds here, then 2 and 15 minutes.
        workRequestBuilder.e(15L, TimeUnit.SECONDS)
        workRequestBuilder.d(2, 15L, TimeUnit.MINUTES)
        val workRequest: q = workRequestBuilder.a()

        workManager.b(
            "driveBackupWorker",
            h.REPLACE,
            workRequest
        )
    }
}
