/*
 * Restores a key file from Drive into local backup storage. The file is found by name, and a task
 * run on the provider's executor downloads its bytes. A listener resumes the suspended coroutine
 * with those bytes, which are then written through BackupManager. When the search finds nothing,
 * only a log line is written.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.impl

import com.zaltevo.app.cccf.core.usecase.google_drive.DriveUploadListener
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.DataFileReader
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.FileSearcher
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl.DriveDataFileReader
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl.KeyFileReadListener
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DownloadFileBytesTask
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveFileOperations
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveFileProvider
import com.zaltevo.cpsdk.backup.BackupManager
import com.zaltevo.logr.Logger2
import com.google.android.gms.tasks.Tasks
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resumeWithException

class FetchKeyDriveBackupUseCaseImpl(
    private val fileSearcher: FileSearcher,
    private val dataFileReader: DataFileReader,
    private val backupManager: BackupManager,
    private val driveFileOperations: DriveFileOperations
) : DriveUploadListener {

    override suspend fun execute() {
        Logger2.log("Fetch Storage Key to Drive")
        fileSearcher.searchByName("com.eldevex.android.key")?.let { keyFileId ->
            // read file content
            val driveFile = suspendCancellableCoroutine<ByteArray> { continuation ->
                try {
                    // The casts assume the injected reader is a DriveDataFileReader whose provider
                    // is a DriveFileProvider; any other type throws ClassCastException, which the
                    // catch turns into a resumed exception.
                    val provider = (dataFileReader as DriveDataFileReader).provider as DriveFileProvider
                    Logger2.log("Read Drive File by ID")
                    val createFileTaskResult = Tasks.call(
                        provider.executor,
                        DownloadFileBytesTask(
                            provider,
                            keyFileId
                        )
                    )
                    // A null task resumes the coroutine with an exception; otherwise
                    // KeyFileReadListener resumes it when the download completes, so execute stays
                    // suspended until then.
                    createFileTaskResult?.addOnCompleteListener(
                        KeyFileReadListener(continuation)
                    ) ?: continuation.resumeWithException(Throwable("Could not finish read file task"))
                } catch (e: Throwable) {
                    continuation.resumeWithException(Throwable("Read Drive file Failed $e"))
                }
            }

            Logger2.log("Saving drive key to local storage")
            // writeBackupData is given a boxed Array<Byte>, so the primitive ByteArray is
            // converted first.
            backupManager.writeBackupData(driveFile.toTypedArray())
        } ?: run {
            Logger2.log("Failed fetching key file")
        }
    }
}
