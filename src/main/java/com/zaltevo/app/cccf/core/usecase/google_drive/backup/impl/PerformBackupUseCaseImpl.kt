/*
 * Backs up data to Google Drive on the IO dispatcher in a fixed order. It checks Drive scope, then
 * connectivity, then fetches SDK data from the backup client and uploads it, then uploads a JSON
 * object of app data. Missing scope returns false to stop, and no network returns null so the
 * caller can try later. Each later step catches any Throwable, logs it and returns false, so no
 * step after a failure runs.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.backup.impl

import com.zaltevo.app.cccf.core.usecase.google_drive.DriveResultHandler
import com.zaltevo.app.cccf.core.usecase.google_drive.DriveStatusListener
import com.zaltevo.app.cccf.core.usecase.google_drive.backup.PerformBackupUseCase
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl.StorageUpdateListener
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveServiceFactory
import com.zaltevo.app.cccf.util.NetworkStatus
import com.zaltevo.cpsdk.backup.BackupManager
import com.zaltevo.logr.Logger2
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class PerformBackupUseCaseImpl(
    private val backupClient: BackupManager,
    private val sdkDataDriveUploader: DriveStatusListener,
    private val appDataDriveUploader: DriveResultHandler,
    private val driveAccessProvider: DriveServiceFactory,
    private val networkStatus: NetworkStatus,
) : PerformBackupUseCase {

    override suspend fun execute(): Boolean? = withContext(Dispatchers.IO) {
        // Only an exact true passes, so a null answer counts as no access.
        if (driveAccessProvider.hasDriveScope() != true)
        {
            Logger2.logger.info("Drive Access not provided or not Signed into Google Account, Abort Restore")
            return@withContext false
        }

        // Null rather than false marks a lost connection as temporary, and DriveBackupWorker turns
        // null into a retry.
        if (!networkStatus.isConnected())
        {
            Logger2.logger.info("Internet not connected, retry")
            return@withContext null
        }

        val sdkData: String?
        try {
            // Suspends until the StorageUpdateListener wrapping the continuation resumes it. A
            // resumed error, or a result that is not a non-null String, throws here and is caught
            // below.
            sdkData = suspendCancellableCoroutine<Any> { continuation ->
                backupClient.requestBackup(StorageUpdateListener(continuation))
            } as String
        }catch (e: Throwable)
        {
            Logger2.logger.error(exception = e, message = "Failed backing up SDK data")
            return@withContext false
        }

        try {
            //Save SDK data to cloud using gDrive API
            sdkDataDriveUploader.execute(sdkData)
        }
        catch (e: Throwable)
        {
            Logger2.logger.error(exception = e, message = "Failed backing up SDK data")
            return@withContext false
        }

        try {
            val backup = JsonObject()
            //ToDo :
            // Add Logic to get the app data

            //Save App data to cloud using gDrive API
            appDataDriveUploader.execute(backup.toString())
        }
        catch (e: Throwable)
        {
            Logger2.logger.error(exception = e, message = "Failed backing up App data")
            return@withContext false
        }
        // Reached only when both uploads returned without throwing.
        true
    }
}
