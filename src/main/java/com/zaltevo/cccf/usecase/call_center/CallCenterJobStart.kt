/*
 * Looks up a phone number, counts local-contact hits and passes found info through the job's
 * pagingData; failures are logged, not thrown.
 */
package com.zaltevo.cccf.usecase.call_center

import com.zaltevo.logr.Sentinel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

internal suspend fun CoroutineScope.callCenterJobStart(
  job: CallCenterJob,
  phoneNumber: String
) {
  try {
    with(job.getLiveLookupInfoUseCase.execute(phoneNumber)) {
      val (lookupInfo, isLocalContact) =
          this ?: Pair(null, null)

      if (lookupInfo != null) {
        if (isLocalContact == true) {
          job.preferences.totalCallsIdentified += 1
        }

        // Throws if the scope was cancelled during the lookup; the catch below logs it.
        coroutineContext.ensureActive()
        job.ccListenerProvider.pagingData?.a(lookupInfo)
      }
    }
  } catch (ex: Throwable) {
    Sentinel.e(ex, "Failed to GetLiveLookupInfo")
  }
}
