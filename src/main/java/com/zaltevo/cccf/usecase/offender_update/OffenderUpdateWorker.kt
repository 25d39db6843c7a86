/*
 * Runs an offender update in the background under WorkManager. The constructor pulls the DAOs,
 * context and preferences from the app's component and wires them into
 * PerformOffenderUpdateUseCaseImpl. doWork then reads the file name and control number from the
 * input data and maps the use case's result to a WorkManager result on the IO dispatcher.
 */
package com.zaltevo.cccf.usecase.offender_update

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.zaltevo.cccf.app.CCCFApp
import com.zaltevo.cccf.di.components.SdkComponent
import com.zaltevo.cccf.internal.offender.OffenderFileParser
import com.zaltevo.cccf.usecase.offender_update.impl.PerformOffenderUpdateUseCaseImpl
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A worker that handles updating the offender files in the background.
 */
class OffenderUpdateWorker(context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {

    lateinit var performOffenderUpdateUseCase: OffenderUpdateUseCase

    init {
        // Throws ClassCastException if the app component is not a ServiceInjector.
        val component = (CCCFApp.getComponent() as SdkComponent.ServiceInjector).component
        val appContext = component.context
        val offenderDao = component.offenderDao()
        val offenderCategoryDao = component.databaseProvider.get().offenderCategoryDao()
        val offenderFileParser = OffenderFileParser(
            offenderDao,
            offenderCategoryDao
        )
        performOffenderUpdateUseCase = PerformOffenderUpdateUseCaseImpl(
            appContext,
            offenderFileParser,
            component.preferencesProvider.get()
        )
    }

    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            try {
                val zipFileName = inputData.getString("extra_offender_file_name")
                // A missing key, or a value that is not a Long, yields -1.
                val controlNumber =
                    inputData.keyValueMap["extra_control_num"] as? Long
                        ?: -1L

                // Null asks for a retry, true succeeds and false fails for good; the null case has
                // no attempt limit here.
                return@withContext when ((performOffenderUpdateUseCase as PerformOffenderUpdateUseCaseImpl).execute(
                    zipFileName,
                    controlNumber
                )) {
                    null -> {
                        Result.retry()
                    }
                    true -> {
                        Result.success()
                    }
                    false -> {
                        Result.failure()
                    }
                }
            } catch (e: Exception) {
                Logger2.debug("Exception Occurred, retry $e")
                // runAttemptCount starts at 0, so exceptions on the first three runs retry and an
                // exception on the fourth fails.
                return@withContext if (runAttemptCount < 3) {
                    Result.retry()
                } else {
                    Result.failure()
                }
            }
        }
    }
}
