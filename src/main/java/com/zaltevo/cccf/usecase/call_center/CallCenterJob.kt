/*
 * Bundles the dependencies used by the call-center lookup and holds the coroutine job that stop
 * cancels; callCenterJobStart reads the lookup use case, pager and preferences from it.
 */
package com.zaltevo.cccf.usecase.call_center

import com.zaltevo.cccf.domain.user.UserRepository
import com.zaltevo.cccf.internal.contact.util.ContactPresenceChecker
import com.zaltevo.cccf.usecase.identity.GetLiveLookupInfoUseCase
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf_models.provider.call_center.CallCenterPager
import com.zaltevo.logr.Sentinel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class CallCenterJob(
  val coroutineScope: CoroutineScope,
  val getLiveLookupInfoUseCase: GetLiveLookupInfoUseCase,
  val ccListenerProvider : CallCenterPager,
  val preferences: AppPreferences,
  val isUserContactUseCase: ContactPresenceChecker,
  val legacyCallAssistantUser: UserRepository
) {
  /**
   * Must be assigned before stop runs; reading it earlier throws, which stop catches and logs.
   */
  lateinit var callCenterJob: Job

  fun stop() {
    try {
      callCenterJob.cancel()
    } catch (ex: Exception) {
      Sentinel.e(ex, "Failed cancelling call center job")
    }
  }
}
