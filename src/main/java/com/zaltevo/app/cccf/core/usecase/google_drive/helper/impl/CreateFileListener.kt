/*
 * Turns a Play Services task's completion into the result of a suspended file creation. On success
 * it logs the file name and resumes the coroutine with Unit. On failure it logs and resumes with a
 * new Throwable whose message embeds the task's exception text. DriveDataFileCreator attaches it.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl

import com.zaltevo.logr.Logger
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CreateFileListener<TResult>(
    private val fileName: String,
    private val continuation: CancellableContinuation<Unit>
) : OnCompleteListener<TResult> {
    override fun onComplete(task: Task<TResult>) {
        if (task.isSuccessful) {
            Logger.instance.log("Create Drive data File Successful : $fileName")
            continuation.resume(Unit)
        } else {
            Logger.instance.log("Create Drive File Failed : ${task.exception}")
            continuation.resumeWithException(Throwable("Create Drive SDK data File Failed : ${task.exception}"))
        }
    }
}
