/*
 * Creates a named JSON data file on Drive through a suspending call. It runs CreateJsonFileTask on
 * the DriveFileProvider's executor and stays suspended until CreateFileListener resumes it with
 * Unit or a failure.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl

import com.zaltevo.app.cccf.core.usecase.google_drive.helper.DataFileCreator
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.CreateJsonFileTask
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveFileOperations
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveFileProvider
import com.google.android.gms.tasks.Tasks
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resumeWithException

class DriveDataFileCreator(private val provider: DriveFileOperations) : DataFileCreator {

    override suspend fun createDataFile(content: String, fileName: String) = suspendCancellableCoroutine<Unit> { continuation ->
        try {
            // Only a DriveFileProvider works here; any other DriveFileOperations makes this cast
            // throw, and the catch turns that into a resumed failure.
            val driveProvider = provider as DriveFileProvider
            val createFileTask = Tasks.call(driveProvider.executor, CreateJsonFileTask(driveProvider, fileName, content))

            if (createFileTask == null) {
                continuation.resumeWithException(Throwable("Could not create file task"))
            } else {
                createFileTask.addOnCompleteListener(CreateFileListener(fileName, continuation))
            }
        } catch (ex: Throwable) {
            // The new Throwable keeps only the text of ex, not ex itself as its cause.
            continuation.resumeWithException(Throwable("Create Drive SDK data file Failed $ex"))
        }
    }
}
