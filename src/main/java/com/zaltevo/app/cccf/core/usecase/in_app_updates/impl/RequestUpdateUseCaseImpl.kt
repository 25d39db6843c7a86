/*
 * Launches the Play Core update flow for a given update type on behalf of the two attempt use
 * cases. It accepts only type 0 or 1, then fetches fresh update info from the wrapper and starts
 * the flow on the wrapper's own manager with the wrapper's request code. It returns nothing: every
 * error, including an unknown type, is logged and swallowed.
 */
package com.zaltevo.app.cccf.core.usecase.in_app_updates.impl

import android.app.Activity
import com.zaltevo.app.cccf.core.usecase.in_app_updates.AppUpdateManagerWrapper
import com.zaltevo.app.cccf.core.usecase.in_app_updates.RequestUpdateUseCase
import com.zaltevo.logr.Logger2

public class RequestUpdateUseCaseImpl(
    val appUpdateManagerWrapper: AppUpdateManagerWrapper
) : RequestUpdateUseCase {

    suspend fun execute(activity: Activity, updateType: Int) {
        try {
            // 0: flexible, 1: immediate
            if (updateType == 0) {
                Logger2.instance.log("Showing Flexible Update Request Flow")
            } else if (updateType == 1) {
                Logger2.instance.log("Showing Immediate Update Request Flow")
            } else {
                // Any other type, for example 2, is rejected here before update info is fetched;
                // the catch below only logs it, so the caller sees no error.
                throw Exception("Incorrect Update type requested for Update Flow")
            }
            val appUpdateManagerWrapperImpl = appUpdateManagerWrapper as AppUpdateManagerWrapperImpl
            val requestCode = appUpdateManagerWrapperImpl.requestCode
            val appUpdateManager = appUpdateManagerWrapperImpl.appUpdateManager
            // Info is fetched again rather than reused from the availability check, so the flow
            // starts from whatever the manager reports at this moment.
            val appUpdateInfo = appUpdateManagerWrapperImpl.getAppUpdateInfo()
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateType, activity, requestCode)
        } catch (e: Throwable) {
            Logger2.instance.log("Error Requesting UpdateFlow: " + e)
        }
    }
}
