/*
 * Reports whether the Play Store has an update available for this app. It fetches update info
 * through the wrapper and compares the availability code with 2. Both attempt use cases call it
 * before anything else. It logs the outcome and turns every error, including a failed fetch or
 * cast, into false.
 */
package com.zaltevo.app.cccf.core.usecase.in_app_updates.impl

import com.zaltevo.app.cccf.core.usecase.in_app_updates.AppUpdateManagerWrapper
import com.zaltevo.app.cccf.core.usecase.in_app_updates.CheckPlayStoreUpdateUseCase
import com.zaltevo.logr.Logger2

public class CheckPlayStoreUpdateUseCaseImpl(
    val appUpdateManagerWrapper: AppUpdateManagerWrapper
) : CheckPlayStoreUpdateUseCase {

    suspend fun execute(): Boolean {
        return try {
            // 2: update available
            if ((appUpdateManagerWrapper as AppUpdateManagerWrapperImpl).getAppUpdateInfo().updateAvailability() == 2) {
                Logger2.instance.log("Update available on PlayStore")
                true
            } else {
                Logger2.instance.log("Update unavailable on PlayStore")
                false
            }
        } catch (e: Throwable) {
            Logger2.instance.log("Could not fetch update availability from PlayStore " + e)
            false
        }
    }
}
