package com.zaltevo.cpsdk.blocking.ktx

import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cpsdk.Callback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Allows suspending coroutine resumes with a callback pattern
 *
 * @param continuation Suspending coroutine to be resumed
 */
internal class DispositionCallback(val continuation: CancellableContinuation<Disposition?>) :
  Callback<Disposition?, Exception> {
  /**
   * Resume at most once per continuation: a second call of either method throws, and a result
   * arriving after cancellation is dropped.
   */
  override fun onSuccess(result: Disposition?) {
    continuation.resume(result)
  }

  override fun onError(error: Exception) {
    continuation.resumeWithException(error)
  }
}
