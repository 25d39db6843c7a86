/*
 * Uploads the locally held backup key to Drive. Data read from BackupManager is converted to
 * bytes, and a name search then picks one of two paths: update the found file through the storage
 * holder's provider, or create a new binary file by running a task on the provider's executor.
 * Each path suspends in suspendCancellableCoroutine until a completion listener resumes it, so
 * execute returns only after Drive reports the result. When BackupManager returns null, nothing is
 * searched or uploaded.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.impl

import com.zaltevo.app.cccf.core.usecase.google_drive.DriveTaskCallback
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.FileSearcher
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.KeyStorage
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.StorageProvider
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl.CreateKeyStorageListener
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl.DriveKeyStorage
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl.DriveStorageHolder
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl.StorageUpdateListener
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.CreateBinaryFileTask
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveFileOperations
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveFileProvider
import com.zaltevo.cpsdk.backup.BackupManager
import com.zaltevo.logr.Logger2
import com.google.android.gms.tasks.Tasks
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resumeWithException

class SaveKeyDriveBackupUseCaseImpl(
    private val keyStorage: KeyStorage,
    private val storageProvider: StorageProvider,
    private val fileSearcher: FileSearcher,
    private val backupManager: BackupManager,
    private val driveFileOperations: DriveFileOperations
) : DriveTaskCallback {

    override suspend fun execute() {
        (backupManager.readBackupData())?.let {
            // The backup data is converted to bytes once, and the same array feeds both the update
            // and the create path.
            val backupContent = it.toByteArray()

            Logger2.log("Save Storage Key to Drive")
            fileSearcher.searchByName("com.eldevex.android.key")?.let { fileId ->
                // Update file
                val storageHolder = storageProvider as DriveStorageHolder
                Logger2.log("Update Storage Key File on Drive")
                suspendCancellableCoroutine<Any> { continuation ->
                    try {
                        // A null task resumes the coroutine with an exception at once; otherwise
                        // StorageUpdateListener resumes it when the update completes.
                        storageHolder.provider.updateDriveFile(
                            fileId = fileId,
                            content = backupContent
                        )?.addOnCompleteListener(StorageUpdateListener(continuation))
                            ?: continuation.resumeWithException(Throwable("Could not finish create file task"))
                    } catch (e: Throwable) {
                        continuation.resumeWithException(e)
                    }
                }
            } ?: run {
                // create file
                val driveStorage = keyStorage as DriveKeyStorage
                suspendCancellableCoroutine<Unit> { continuation ->
                    try {
                        // Unlike the holder cast on the update path, this cast sits inside the
                        // try, so a wrong provider type is reported through the continuation
                        // rather than thrown directly.
                        val provider = driveStorage.provider as DriveFileProvider
                        Logger2.log("Save Drive File with content")
                        // The new file's name comes from driveStorage.keyName rather than from the
                        // search string above.
                        val createTaskResult = Tasks.call(
                            provider.executor,
                            CreateBinaryFileTask(
                                provider,
                                driveStorage.keyName,
                                backupContent
                            )
                        )
                        createTaskResult?.addOnCompleteListener(
                            CreateKeyStorageListener(continuation)
                        ) ?: continuation.resumeWithException(
                            Throwable("Could not finish create file task")
                        )
                    } catch (e: Throwable) {
                        continuation.resumeWithException(e)
                    }
                }
            }
        }
    }
}
