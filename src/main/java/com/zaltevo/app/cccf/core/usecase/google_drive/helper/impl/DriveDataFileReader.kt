/*
 * Reads a Drive file's content by id through a suspending call. DownloadFileContentTask runs on
 * the DriveFileProvider's executor, and ReadFileListener resumes the coroutine with the content,
 * with null when the content is blank, or with a failure.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl

import com.zaltevo.app.cccf.core.usecase.google_drive.helper.DataFileReader
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DownloadFileContentTask
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveFileOperations
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveFileProvider
import com.google.android.gms.tasks.Tasks
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resumeWithException

class DriveDataFileReader(val provider: DriveFileOperations) : DataFileReader {

    override suspend fun readFile(fileId: String?) = suspendCancellableCoroutine<String?> { continuation ->
        try {
            val driveProvider = provider as DriveFileProvider
            // A null fileId is passed unchanged to DownloadFileContentTask.
            val readFileTask = Tasks.call(driveProvider.executor, DownloadFileContentTask(driveProvider, fileId))

            if (readFileTask == null) {
                continuation.resumeWithException(Throwable("Could not finish read file task"))
            } else {
                readFileTask.addOnCompleteListener(ReadFileListener(continuation))
            }
        } catch (ex: Throwable) {
            // Setup errors, including a failed cast to DriveFileProvider, surface as a Throwable
            // carrying the text of ex.
            continuation.resumeWithException(Throwable("Read Drive file Failed $ex"))
        }
    }
}
