/*
 * Runs the Drive backup use case on the supplied coroutine scope and hands its device ID, or the
 * failure, to a callback on the main dispatcher; key storage comes from FileBackupData.
 */
package com.zaltevo.cpsdk.backup.impl

import com.zaltevo.cccf.usecase.drive_backup.DriveBackupSource
import com.zaltevo.cccf_models.provider.backup_restore.BackupRestoreConfig
import com.zaltevo.app.cccf.core.usecase.google_drive.CrashMarkerFile
import com.zaltevo.cpsdk.Callback
import com.zaltevo.cccf.usecase.file_util.storage_key.KeyReader
import com.zaltevo.cccf.usecase.file_util.storage_key.KeyWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BackupDataImpl(
    private val driveBackupUseCase: DriveBackupSource,
    private val backupRestoreConfig: BackupRestoreConfig,
    val coroutineScope: CoroutineScope,
    storageKey: KeyWriter,
    storageUseCase: KeyReader
) : FileBackupData(storageKey, storageUseCase) {

    /**
     * Writes into the shared config object, so every holder of that BackupRestoreConfig sees the
     * new value.
     */
    override fun setDriveBackup(driveBackup: CrashMarkerFile?) {
        backupRestoreConfig.driveBackup = driveBackup
    }

    override fun requestBackup(callback: Callback<String, Throwable>) {
        coroutineScope.launch {
            // This also catches a throw from onSuccess, which is then reported through onError.
            try {
                // Runs on whatever dispatcher coroutineScope uses.
                val deviceId = driveBackupUseCase.execute()

                withContext(Dispatchers.Main) {
                    callback.onSuccess(deviceId)
                }
            }
            catch (throwable: Throwable){
                withContext(Dispatchers.Main) {
                    callback.onError(throwable)
                }
            }
        }
    }
}
