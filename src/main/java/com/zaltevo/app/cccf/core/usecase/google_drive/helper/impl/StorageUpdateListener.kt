/*
 * Acts as both a Play Services task listener and a Callback for the same suspended storage update,
 * so its continuation is typed Any. Task success resumes with Unit, Callback success resumes with
 * the result string, and either error path resumes with an exception.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl

import com.zaltevo.cpsdk.Callback
import com.zaltevo.logr.Logger
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class StorageUpdateListener(
    private val continuation: CancellableContinuation<Any>
) : OnCompleteListener<Any?>, Callback<String, Throwable> {

    /**
     * Only one of these paths may fire per instance; resuming the same continuation a second time
     * throws IllegalStateException.
     */
    override fun onError(error: Throwable) {
        continuation.resumeWithException(error)
    }

    override fun onComplete(task: Task<Any?>) {
        if (task.isSuccessful) {
            Logger.instance.log("Update Drive Storage File Successful")
            continuation.resume(Unit)
        } else {
            Logger.instance.log("Update Drive Storage File Failed :  ${task.exception}")
            continuation.resumeWithException(Throwable("Update Drive Storage File Failed ${task.exception}"))
        }
    }

    override fun onSuccess(result: String) {
        continuation.resume(result)
    }
}
