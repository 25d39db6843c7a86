/*
 * Resumes a suspended Drive file update when its Play Services task completes: Unit on success,
 * otherwise a new Throwable whose message embeds the task's exception text. DriveFileUpdater
 * attaches it to the task it starts.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl

import com.zaltevo.logr.Logger
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class UpdateFileListener<TResult>(
    private val continuation: CancellableContinuation<Unit>
) : OnCompleteListener<TResult> {
    override fun onComplete(task: Task<TResult>) {
        if (task.isSuccessful) {
            Logger.instance.log("Update Drive File Successful")
            continuation.resume(Unit)
        } else {
            Logger.instance.log("Update Drive File Failed : ${task.exception}")
            continuation.resumeWithException(Throwable("Update Drive PNB File Failed : ${task.exception}"))
        }
    }
}
