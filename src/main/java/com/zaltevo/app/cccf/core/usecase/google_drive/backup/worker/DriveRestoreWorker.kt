/*
 * WorkManager job that runs the injected restore use case, mapping true to success, false to
 * failure and null to retry. A thrown Exception retries while runAttemptCount is below 3, and
 * other Throwables are not caught here.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.backup.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.zaltevo.app.cccf.App
import com.zaltevo.app.cccf.core.usecase.google_drive.backup.PerformRestoreUseCase
import com.zaltevo.logr.Logger2
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DriveRestoreWorker(
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context,workerParameters){

    @Inject
    lateinit var performRestoreUseCase: PerformRestoreUseCase

    /**
     * Injection must finish here, since doWork reads the lateinit use case without a check.
     */
    init {
        context.applicationContext.let {
            (it as App).component.inject(this)
        }
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            return@withContext when (performRestoreUseCase.execute()){
                true ->  Result.success()
                false -> Result.failure()
                else -> Result.retry()
            }
        }
        catch (e: Exception)
        {
            Logger2.logger.info("Exception Occurred, retry $e")
            if (runAttemptCount < 3)  Result.retry() else  Result.failure()
        }
    }
}
