package com.zaltevo.cpsdk.blocking.ktx

import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cccf_models.domain.model.disposition.DispositionResult
import com.zaltevo.cpsdk.Callback
import com.zaltevo.cpsdk.blocking.BlockingManager
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Saves a disposition for associated phone number
 *
 * @param blockingService Blocking Service to be used to save disposition for the phone number
 * @param number phone number for which the disposition is required
 * @param disposition [Disposition] for the number
 */
suspend fun sendDisposition(
  blockingService: BlockingManager,
  number: String,
  disposition: Disposition?,
): DispositionResult = suspendCancellableCoroutine { continuation ->
  blockingService.saveDisposition(
    number,
    disposition,
    object : Callback<DispositionResult, Throwable> {
      // Cancelling the waiting coroutine does not stop saveDisposition; a result arriving
      // afterwards is dropped, and a second resume throws.
      override fun onSuccess(result: DispositionResult) {
        continuation.resume(result)
      }

      override fun onError(error: Throwable) {
        // The error is rethrown from sendDisposition in the suspended caller.
        continuation.resumeWithException(error)
      }
    },
  )
}
