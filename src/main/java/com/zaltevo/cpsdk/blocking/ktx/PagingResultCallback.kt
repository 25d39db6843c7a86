package com.zaltevo.cpsdk.blocking.ktx

import androidx.paging.DataSource
import com.zaltevo.cccf_models.domain.model.block_setting.CallerAction
import com.zaltevo.cpsdk.Callback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Allows suspending coroutine resumes with a callback pattern
 *
 * @param continuation Suspending coroutine to be resumed
 */
internal class PagingResultCallback(
  val continuation: CancellableContinuation<DataSource.Factory<Int, CallerAction>>,
) : Callback<DataSource.Factory<Int, CallerAction>, Throwable> {
  /**
   * Each instance serves a single load; calling onSuccess or onError again on the same
   * continuation throws.
   */
  override fun onSuccess(result: DataSource.Factory<Int, CallerAction>) {
    continuation.resume(result)
  }

  /**
   * The error is thrown from the suspended load call.
   */
  override fun onError(error: Throwable) {
    continuation.resumeWithException(error)
  }
}
