/*
 * Downloads offender data for a requested control number and hands it to a background worker for
 * processing. execute compares the requested control number with the stored one. If the gap is
 * covered by the supplied delta file names, it fetches one delta; otherwise it fetches the full
 * file. The body is saved under a name whose "delta-offenders-" prefix lets the consuming side
 * tell deltas from full files. A unique work request carrying that name and the control number is
 * then enqueued.
 */
package com.zaltevo.cccf.usecase.offender_update.impl

import android.content.Context
import androidx.transition.y
import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.zaltevo.cccf.domain.user.UserRepository
import com.zaltevo.cccf.network.definitions.OffenderDeltaService
import com.zaltevo.cccf.network.definitions.OffenderShortNameService
import com.zaltevo.cccf.usecase.offender_update.OffenderUpdateContract
import com.zaltevo.cccf.usecase.offender_update.OffenderUpdateWorker
import com.zaltevo.cccf.util.exception.mapper.BaseExceptionMapper
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf_models.domain.model.device_config.DeviceConfig
import com.zaltevo.cccf_models.domain.model.legacy.offender.FullShortNamePayload
import com.zaltevo.cccf_models.domain.model.legacy.offender.FullShortNameRequest
import com.zaltevo.focore.analytics_core.AnalyticsBus
import com.zaltevo.logr.Logr
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.ResponseBody
import org.apache.commons.io.IOUtils

class OnOffenderDeltaUpdateUseCaseImpl(
    private val appContext: Context,
    private val preferences: AppPreferences,
    deviceConfig: DeviceConfig,
    private val shortNameService: OffenderShortNameService,
    private val deltaService: OffenderDeltaService,
    exceptionMapper: BaseExceptionMapper,
    private val workManager: y,
    private val userSession: UserRepository
) : OffenderUpdateContract {

    init {
        deviceConfig.isProd
    }

    /**
     * Does nothing when the requested control number is not ahead of the stored one; this method
     * only reads the stored number and never updates it.
     */
    override suspend fun execute(controlNum: Long, offenderFileNames: List<String>) {
        trackEvent("offender_file_process_started")

        // Number of updates between the stored control number and the requested one
        val updateGap = (controlNum - preferences.controlNumber).toInt()
        if (updateGap <= 0) return
        // Example: stored 10 and requested 13 give a gap of 3. With five file names the delta at
        // index 2 is fetched; with only two names the full file is requested instead.
        val isGapInUpdates = updateGap > offenderFileNames.size
        val response: ResponseBody = if (isGapInUpdates) {
            shortNameService.getFullShortName(
                FullShortNameRequest(
                    FullShortNamePayload(
                        userSession.getAppPackageName(),
                        false
                    )
                ),
                "application/json"
            )
        } else {
            deltaService.getOffenderDelta(
                offenderFileNames[updateGap - 1]
            )
        }
        val offenderFileName = if (isGapInUpdates) {
            writeOffenderFileToDisk("offenders-$controlNum.fops", response, isDelta = false)
        } else {
            writeOffenderFileToDisk("delta-offenders-$controlNum.fops", response, isDelta = true)
        }

        // A null name means the write hit an IOException, so no work is scheduled, though the
        // finished event below is still published.
        if (offenderFileName == null) {
            Logr.warn("Failed to save offender file")
            trackEvent("offender_file_process_failed")
        } else {
            Logr.debug("Offender Update Worker Scheduled")
            // Linear backoff retries failed runs with delays that grow by five minutes per
            // attempt.
            val workRequest = OneTimeWorkRequestBuilder<OffenderUpdateWorker>()
                .setInputData(
                    workDataOf(
                        "extra_offender_file_name" to offenderFileName,
                        "extra_control_num" to controlNum
                    )
                )
                .setBackoffCriteria(BackoffPolicy.LINEAR, 5, TimeUnit.MINUTES)
                .build()

            (workManager.g as WorkManager).enqueueUniqueWork(
                "offenderUpdateWorker",
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                workRequest
            )
        }

        trackEvent("offender_file_process_finished")
    }

    /**
     * Returns the file name on success or null on IOException; the finally block closes the
     * response stream in every case.
     */
    private fun writeOffenderFileToDisk(
        fileName: String,
        response: ResponseBody,
        isDelta: Boolean
    ): String? {
        val inputStream = response.byteStream()
        return try {
            // Deltas go to the cache directory and full files to app-private file storage,
            // matching where the parsing side looks for each kind.
            if (isDelta) {
                val file = File(appContext.cacheDir, fileName)
                FileOutputStream(file).use { outputStream ->

                    IOUtils.copy(inputStream, outputStream)
                    outputStream.flush()
                }
                fileName
            } else {
                appContext.openFileOutput(fileName, Context.MODE_PRIVATE).use { outputStream ->
                    IOUtils.copy(inputStream, outputStream)
                    outputStream.flush()
                }
                fileName
            }
        } catch (e: IOException) {
            Logr.warn("IOException while writing offender file to disk: ${e.message}")
            null
        } finally {
            inputStream.close()
        }
    }

    private fun trackEvent(eventName: String) {
        AnalyticsBus.publish(eventName)
    }
}
