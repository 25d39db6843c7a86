/*
 * Suspends the caller after passing a callback to h, resuming with Unit on success and throwing
 * the reported error on failure; the success value is discarded.
 */
package com.zaltevo.cpsdk.sync.ktx

import com.zaltevo.cpsdk.Callback
import io.reactivex.g
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Suspends until the callback handed to [g.h] reports success or failure. */
suspend fun g.awaitSingle() =
    suspendCancellableCoroutine<Unit> { continuation ->
        h(object : Callback<Any, Throwable> {
            override fun onSuccess(result: Any) = continuation.resume(Unit)
            override fun onError(error: Throwable) = continuation.resumeWithException(error)
        })
    }
