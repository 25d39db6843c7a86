/*
 * Overwrites a Drive file's content through a suspending call. It runs CreateJsonFileInFolderTask
 * on the DriveFileProvider's executor with the new content and the target id, and stays suspended
 * until UpdateFileListener resumes it with Unit or a failure.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl

import com.zaltevo.app.cccf.core.usecase.google_drive.helper.FileUpdater
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.CreateJsonFileInFolderTask
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveFileOperations
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveFileProvider
import com.google.android.gms.tasks.Tasks
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resumeWithException

class DriveFileUpdater(private val provider: DriveFileOperations) : FileUpdater {

    /**
     * Runs CreateJsonFileInFolderTask on the file parentId, passing no name so the file keeps its
     * own. A failed cast or setup error resumes with a Throwable carrying the original text.
     */
    override suspend fun updateFile(content: String, parentId: String) = suspendCancellableCoroutine<Unit> { continuation ->
        try {
            val driveProvider = provider as DriveFileProvider
            // FileUpdater names this id fileId, so a call with named arguments through a
            // FileUpdater reference must use fileId rather than parentId.
            val createJsonFileTask = Tasks.call(
                driveProvider.executor,
                CreateJsonFileInFolderTask(null, content, driveProvider, parentId)
            )

            if (createJsonFileTask == null) {
                continuation.resumeWithException(Throwable("Could not create file task"))
            } else {
                // The listener, not this method, ends the suspension; the caller stays suspended
                // until the task completes.
                createJsonFileTask.addOnCompleteListener(UpdateFileListener(continuation))
            }
        } catch (ex: Throwable) {
            continuation.resumeWithException(Throwable("Update Drive PNB file Failed $ex"))
        }
    }
}
