/*
 * Reads a backup from Google Drive on the IO dispatcher after the same scope and connectivity
 * checks as the backup path, then parses it as a JSON object. The result is false for no access or
 * a parse error, null for no network so the caller can try later, and true once data was read and
 * parsed.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.backup.impl

import com.zaltevo.app.cccf.core.usecase.google_drive.DriveSyncListener
import com.zaltevo.app.cccf.core.usecase.google_drive.backup.PerformRestoreUseCase
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveServiceFactory
import com.zaltevo.app.cccf.util.NetworkStatus
import com.zaltevo.logr.Logger2
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PerformRestoreUseCaseImpl(
    private val appDataReader : DriveSyncListener,
    private val driveAccessProvider: DriveServiceFactory,
    private val networkStatus: NetworkStatus
) : PerformRestoreUseCase {

    override suspend fun execute(): Boolean? = withContext(Dispatchers.IO) {
        if (driveAccessProvider.hasDriveScope() != true)
        {
            Logger2.logger.info("Drive Access not provided or not Signed into Google Account, Abort Restore")
            return@withContext false
        }

        if (!networkStatus.isConnected())
        {
            Logger2.logger.info("Internet not connected, retry")
            return@withContext null
        }

        // A null read skips parsing and ends in false, the same result as a failed parse.
        val backupData = appDataReader.execute()

        //Restore app data
        if (backupData != null) {
            try {
                // Text that is not a JSON object throws here, is logged, and returns false.
                val app_data = Gson().fromJson<JsonObject>(backupData, JsonObject::class.java)

                //ToDo : Add the logic to update the backup to Database
            }catch (throwable: Throwable) {
                Logger2.logger.info("Restore failed :  $throwable")
                return@withContext false
            }
        }
        // a backup read and parsed is a restore done; without one there was nothing to restore
        backupData != null
    }
}
