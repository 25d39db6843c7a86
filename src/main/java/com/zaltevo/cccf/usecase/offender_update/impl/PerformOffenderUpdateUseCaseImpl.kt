/*
 * Parses a downloaded offender file and records its control number once parsing succeeds. execute
 * first rejects a blank file name or a missing or negative control number. It then opens the file
 * on the IO dispatcher. Names starting with "delta-offenders-" are read straight from the cache
 * directory. Other files are read from app-private storage, unzipped to an "unzipped-" copy in the
 * cache, and that copy is parsed. The return value only reports whether the inputs passed the
 * checks, not whether parsing succeeded.
 */
package com.zaltevo.cccf.usecase.offender_update.impl

import android.content.Context
import android.os.Build
import com.zaltevo.cccf.internal.offender.OffenderFileParser
import com.zaltevo.cccf.usecase.offender_update.OffenderUpdateUseCase
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.focore.analytics_core.AnalyticsBus
import com.zaltevo.focore.analytics_core.AnalyticsEvent
import com.zaltevo.logr.Logr
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.commons.io.IOUtils

class PerformOffenderUpdateUseCaseImpl(
    private val appContext: Context,
    private val offenderFileParser: OffenderFileParser,
    private val preferences: AppPreferences
) : OffenderUpdateUseCase {

    override suspend fun execute(
        offenderFileName: String?,
        controlNumber: Long?
    ) : Boolean {

        val isValid: Boolean
        when {
            offenderFileName.isNullOrBlank() -> {
                isValid = false
                Logr.warn("Offender Update Service started with no file name, ignoring")
                trackEvent("offender_file_parsing_failed")
            }
            // Zero is accepted. Both rejections return false without touching any file.
            controlNumber == null || controlNumber < 0 -> {
                isValid = false
                Logr.warn("Offender Update Service started with no controlNum, ignoring")
                trackEvent("offender_file_parsing_failed")
            }
            else -> {
                isValid = true
                withContext(Dispatchers.IO) {
                    trackEvent("offender_file_parsing_started")
                    var fileStream: FileInputStream? = null

                    try {
                        // This prefix matches the name given to delta downloads, which are stored
                        // uncompressed in the cache directory.
                        fileStream = if (offenderFileName.startsWith("delta-offenders-")) {
                            FileInputStream(File(appContext.cacheDir, offenderFileName))
                        } else {
                            val unzippedFile = File(appContext.cacheDir, "unzipped-$offenderFileName")
                            ZipInputStream(appContext.openFileInput(offenderFileName)).use { input ->
                                unzippedFile.outputStream().use { output ->
                                    val nextEntry = input.nextEntry

                                    // Only the first zip entry is extracted. With no entry, the
                                    // copy is left empty and is still opened for parsing.
                                    if (nextEntry != null) {
                                        val bytesExtracted = IOUtils.copy(input, output)
                                        output.flush()
                                        Logr.debug("Unzipped $bytesExtracted bytes from from offender file")
                                    }
                                }
                            }
                            FileInputStream(unzippedFile)
                        }
                    } catch (e: IOException) {
                        Logr.warn("IOException while reading offender file from disk: ${e.message}")
                    }

                    fileStream?.use { stream ->
                        try {
                            Logr.info("Parsing offenders to update to ControlNumber#$controlNumber")
                            offenderFileParser.parse(stream)
                            // The stored control number advances only after parse returns
                            // normally. A failed parse leaves it unchanged, so the next download's
                            // gap is measured from the old value.
                            preferences.controlNumber = controlNumber
                            androidx.cardview.widget.a.a(appContext)
                            Logr.info("Parsed offenders")
                        } catch (throwable: Throwable) {
                            trackEvent("offender_file_parsing_failed")
                            Logr.error(throwable, "Exception occurred during offender file process:")
                        }
                    }

                    // Published on every run that passed the input checks, including runs where
                    // parsing failed.
                    trackEvent("offender_file_parsing_finished")
                }
            }
        }

        return isValid
    }

    fun trackEvent(eventName: String) {
        // Every event carries the device model as its only parameter.
        val eventParameters = mapOf(Pair("device_model", Build.MODEL))
        AnalyticsBus.post(AnalyticsEvent(eventName, eventParameters, Int.MAX_VALUE))
    }
}
