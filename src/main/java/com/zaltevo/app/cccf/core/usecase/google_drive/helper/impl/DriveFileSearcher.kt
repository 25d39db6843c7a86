/*
 * Looks up a Drive file id by name through a suspending call. FindFileByNameTask runs on the
 * DriveFileProvider's executor. SearchFileListener then resumes with the first match's id, with
 * null when nothing matches, or with a failure.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl

import com.zaltevo.app.cccf.core.usecase.google_drive.helper.FileSearcher
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveFileOperations
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveFileProvider
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.FindFileByNameTask
import com.zaltevo.logr.Logger
import com.google.android.gms.tasks.Tasks
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resumeWithException

class DriveFileSearcher(private val provider: DriveFileOperations) : FileSearcher {

    override suspend fun searchByName(fileName: String): String? = suspendCancellableCoroutine<String?> { continuation ->
        try {
            val driveProvider = provider as DriveFileProvider

            Logger.instance.log("Search Drive File by Name")

            val searchFileTask = Tasks.call(driveProvider.executor, FindFileByNameTask(driveProvider, fileName))

            if (searchFileTask == null) {
                continuation.resumeWithException(Throwable("Could not finish search file task"))
            } else {
                searchFileTask.addOnCompleteListener(SearchFileListener(continuation, fileName))
            }
        } catch (ex: Throwable) {
            // Unlike the sibling helpers, this passes the caught exception on as is, so callers
            // see its real type, such as a ClassCastException from the cast above.
            continuation.resumeWithException(ex)
        }
    }
}
