/*
 * WorkManager job that runs the injected backup use case and maps its result to a work Result:
 * true succeeds, false fails and null retries. Any thrown error retries while runAttemptCount is
 * below 3 and fails after that.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.backup.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.zaltevo.app.cccf.App
import com.zaltevo.app.cccf.core.usecase.google_drive.backup.PerformBackupUseCase
import com.zaltevo.logr.Logger2
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DriveBackupWorker(
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context,workerParameters){

    @Inject
    lateinit var performBackupUseCase: PerformBackupUseCase

    /**
     * The lateinit field is filled from App's component before doWork reads it, and a non-App
     * application context throws a cast error here.
     */
    init {
        context.applicationContext.let {
            (it as App).component.inject(this)
        }
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            when (performBackupUseCase.execute()){
                true ->  Result.success()
                false -> Result.failure()
                else -> Result.retry()
            }
        }
        catch (e: Throwable)
        {
            Logger2.logger.error(exception = e, message = "Exception Occurred, retrying")
            if (runAttemptCount < 3)  Result.retry() else  Result.failure()
        }
    }
}
