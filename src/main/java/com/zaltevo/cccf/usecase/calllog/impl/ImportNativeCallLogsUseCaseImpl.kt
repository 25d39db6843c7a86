/*
 * Copies the device's native call log from the last thirty days into the call-log table as native
 * rows, then runs the cleaner and trims the table to the maxNumberCallLogs cap. The latest native
 * time is read right after the insert, before cleanup, and is saved to latestCallLogMerged as the
 * final step. If any earlier step throws, that saved time is not updated.
 */
package com.zaltevo.cccf.usecase.calllog.impl

import android.content.Context
import com.zaltevo.cccf.database.calllog.CallLogDao
import com.zaltevo.cccf.database.calllog.CallLogInfoEntity
import com.zaltevo.cccf.internal.call_log.CallLogIterator
import com.zaltevo.cccf.mapper.CallLogInfoMapper
import com.zaltevo.cccf.usecase.calllog.CallLogCleaner
import com.zaltevo.cccf.usecase.calllog.ImportNativeCallLogsUseCase
import com.zaltevo.cccf.usecase.calllog.util.CallLogMarker
import com.zaltevo.cccf.util.NumberUtils
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

class ImportNativeCallLogsUseCaseImpl @JvmOverloads constructor(
    private val context: Context,
    private val preferences: AppPreferences,
    private val callLogDao: CallLogDao,
    private val callLogMapper: CallLogInfoMapper,
    private val cleanerUseCase: CallLogCleaner,
    private val cleanerUtil: CallLogMarker
) : ImportNativeCallLogsUseCase {

    override suspend fun importNativeCallLogs() {
        withContext(Dispatchers.IO) {
            // The cutoff is now minus 2,592,000,000 ms and is passed to CallLogIterator.
            val thirtyDays = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30)
            val iterator = CallLogIterator(context, thirtyDays)
            val callLogs = mutableListOf<CallLogInfoEntity>()
            while (iterator.hasNext()) {
                val nativeCallLog = iterator.next()
                val lookupId = callLogMapper.mapToLookup(nativeCallLog)
                // Numbers go through NumberUtils.cleanNumber, a different path from the formatter
                // used for blocked events.
                callLogs.add(
                    CallLogInfoEntity(
                        nativeCallLog.time,
                        NumberUtils.cleanNumber(nativeCallLog.phoneNumber),
                        nativeCallLog.disposition,
                        -1L,
                        lookupId,
                        true
                    )
                )
            }
            // One batch insert runs after the whole iteration, so nothing is written if reading
            // the native log throws midway.
            callLogDao.insertAll(callLogs)
            // Null means no native row was found and is stored as -1.
            val lastNativeTime = callLogDao.getLastNativeTime() ?: -1L

            //Throttling call log count to the max limit
            cleanerUseCase.cleanUp()
            // Runs after cleanUp, which worked on the untrimmed table; the returned count is only
            // logged.
            val deletedCount = callLogDao.deleteOldest(cleanerUtil.maxNumberCallLogs)
            Logger2.info("Deleted $deletedCount old call logs")

            preferences.latestCallLogMerged = lastNativeTime
        }
    }
}
