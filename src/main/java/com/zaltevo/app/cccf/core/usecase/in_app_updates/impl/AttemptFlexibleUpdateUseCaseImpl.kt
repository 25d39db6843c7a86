/*
 * Decides whether to start a flexible in-app update. It first asks CheckPlayStoreUpdateUseCaseImpl
 * whether the Play Store reports an update, then asks remoteConfig.c(). Only when both are true
 * does it hand the activity to RequestUpdateUseCaseImpl with update type 0. It returns whether
 * that request was made, and any exception, including a failed cast of an injected dependency,
 * yields false.
 */
package com.zaltevo.app.cccf.core.usecase.in_app_updates.impl

import android.app.Activity
import androidx.room.i
import com.zaltevo.app.cccf.core.usecase.in_app_updates.AttemptFlexibleUpdateUseCase
import com.zaltevo.app.cccf.core.usecase.in_app_updates.CheckPlayStoreUpdateUseCase
import com.zaltevo.app.cccf.core.usecase.in_app_updates.RequestUpdateUseCase
import com.zaltevo.logr.Logger2

public class AttemptFlexibleUpdateUseCaseImpl(
    val checkPlayStoreUpdateUseCase: CheckPlayStoreUpdateUseCase,
    val remoteConfig: i,
    val requestUpdateUseCase: RequestUpdateUseCase
) : AttemptFlexibleUpdateUseCase {

    suspend fun execute(activity: Activity): Boolean {
        // Starts true so the result is true whenever the request branch runs; only the
        // remote-config refusal sets it to false.
        var updateRequested = true
        return try {
            Logger2.instance.log("Attempt Flexible App update")
            if (!(checkPlayStoreUpdateUseCase as CheckPlayStoreUpdateUseCaseImpl).execute()) {
                Logger2.instance.log("No update available on PlayStore")
                // Leaves execute directly, skipping the remote-config check entirely.
                return false
            }
            if (remoteConfig.c()) {
                // 0: flexible update type
                (requestUpdateUseCase as RequestUpdateUseCaseImpl).execute(activity, 0)
            } else {
                Logger2.instance.log("PlayStore has an update, RemoteConfig does not")
                updateRequested = false
            }
            // True here only means the request call returned. RequestUpdateUseCaseImpl catches and
            // logs its own failures, so a flow that failed to start still yields true.
            updateRequested
        } catch (e: Throwable) {
            Logger2.instance.log("Immediate Update Error: " + e)
            false
        }
    }
}
