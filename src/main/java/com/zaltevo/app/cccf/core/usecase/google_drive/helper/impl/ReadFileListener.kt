/*
 * Resumes a suspended Drive file read with the file's text when its Play Services task completes.
 * Blank text becomes null, and a failed task becomes a new Throwable with the exception text.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl

import com.zaltevo.logr.Logger
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ReadFileListener<TResult>(
    private val continuation: CancellableContinuation<String?>
) : OnCompleteListener<TResult> {

    override fun onComplete(task: Task<TResult>) {
        if (task.isSuccessful) {
            // The result must be a non-null Pair whose second element is a String; a null pair or
            // a null second element makes the String cast throw.
            val fileSnapshot = task.result as Pair<*, *>?
            val content = fileSnapshot?.second as String
            Logger.instance.log("Reading File data from Drive ")
            // Empty or whitespace-only content, such as "" or "  ", resumes with null.
            if (content.isNotBlank()) {
                continuation.resume(content)
            } else {
                continuation.resume(null)
            }
        } else {
            Logger.instance.log("Error reading Drive File ${task.exception}")
            continuation.resumeWithException(Throwable("Read Drive file Failed ${task.exception}"))
        }
    }
}
