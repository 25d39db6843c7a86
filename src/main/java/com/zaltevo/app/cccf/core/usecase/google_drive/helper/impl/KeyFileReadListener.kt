/*
 * Resumes a suspended key-file read with the raw bytes when its Play Services task succeeds. When
 * the task fails, it resumes with a new Throwable holding the task's exception text.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl

import com.zaltevo.logr.Logger
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class KeyFileReadListener<TResult>(
    private val continuation: CancellableContinuation<ByteArray>
) : OnCompleteListener<TResult> {

    override fun onComplete(task: Task<TResult>) {
        if (task.isSuccessful) {
            // The task must yield a ByteArray; any other result type throws ClassCastException
            // here before the continuation is resumed.
            val content = task.result as ByteArray
            Logger.instance.log("Reading Key File from Drive")
            continuation.resume(content)
        } else {
            Logger.instance.log("Error reading Drive File ${task.exception}")
            continuation.resumeWithException(Throwable("Read Drive file Failed ${task.exception}"))
        }
    }
}
