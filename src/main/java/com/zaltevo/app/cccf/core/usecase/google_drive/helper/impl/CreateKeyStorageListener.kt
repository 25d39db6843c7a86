/*
 * Resumes a suspended key-storage file creation when its Play Services task completes: Unit on
 * success, otherwise a new Throwable whose message holds the task's exception text. No file name
 * is logged. Each instance must serve one task, since its continuation can be resumed only once.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl

import com.zaltevo.logr.Logger
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CreateKeyStorageListener<TResult>(
    private val continuation: CancellableContinuation<Unit>
) : OnCompleteListener<TResult> {
    override fun onComplete(task: Task<TResult>) {
        if (task.isSuccessful) {
            Logger.instance.log("Create Drive Key Storage File Successful")
            continuation.resume(Unit)
        } else {
            Logger.instance.log("Create Drive Storage File Failed : ${task.exception}")
            continuation.resumeWithException(Throwable("Create Drive Storage File Failed ${task.exception}"))
        }
    }
}
