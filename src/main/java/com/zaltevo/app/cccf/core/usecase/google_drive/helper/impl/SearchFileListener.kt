/*
 * Resumes a suspended name search when its Play Services task completes. It returns null for no
 * matches and the first match's id otherwise. On failure it resumes with a new Throwable holding
 * the task's exception text.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl

import com.zaltevo.logr.Logger
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.api.services.drive.model.FileList
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class SearchFileListener<TResult>(
    private val continuation: CancellableContinuation<String?>,
    private val fileName: String
) : OnCompleteListener<TResult> {

    override fun onComplete(task: Task<TResult>) {
        if (task.isSuccessful) {
            val queryResult = task.result as FileList
            if (queryResult.files.isEmpty()) {
                Logger.instance.log("Storage File does not exist on Drive")
                continuation.resume(null)
            } else {
                Logger.instance.log("Storage File $fileName exists on Drive; Files found: ${queryResult.files.size}")
                // Several files may share the name; with three matches the log reports 3, and only
                // the first id in the returned list is used.
                val fileId = queryResult.files.first().id
                continuation.resume(fileId)
            }
        } else {
            Logger.instance.log("Search Drive file Failed ${task.exception}")
            continuation.resumeWithException(Throwable("Search Drive file Failed ${task.exception}"))
        }
    }
}
