package com.zaltevo.cpsdk.calllog

import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo
import com.zaltevo.cpsdk.Callback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the call logs for [number] and delivers the result or the error to [callback] on the
 * main thread
 */
internal suspend fun getCallLogsCoroutine(
  impl: CallLogImpl,
  number: String,
  timestampLowerBound: Long,
  limit: Int,
  callback: Callback<List<CallLogInfo>, Throwable>,
) {
  try {
    // Runs on the caller's dispatcher; only the callback is moved to the main thread.
    val result = impl.callLogsUseCase.getCallLogs(number, timestampLowerBound, limit)
    withContext(Dispatchers.Main) {
      callback.onSuccess(result)
    }
  } catch (error: Throwable) {
    // An exception thrown by onSuccess also lands here, so onError can follow onSuccess.
    withContext(Dispatchers.Main) {
      callback.onError(error)
    }
  }
}
