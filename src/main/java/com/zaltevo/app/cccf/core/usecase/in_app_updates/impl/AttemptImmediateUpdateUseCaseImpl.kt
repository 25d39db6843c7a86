/*
 * Same gate as the flexible attempt, but for an immediate update. A Play Store availability check
 * comes first, then remoteConfig.d(), and only when both pass is RequestUpdateUseCaseImpl called
 * with update type 1. The Boolean result reports whether the request was issued, and exceptions
 * anywhere, including from the casts, are logged and become false.
 */
package com.zaltevo.app.cccf.core.usecase.in_app_updates.impl

import android.app.Activity
import androidx.room.i
import com.zaltevo.app.cccf.core.usecase.in_app_updates.AttemptImmediateUpdateUseCase
import com.zaltevo.app.cccf.core.usecase.in_app_updates.CheckPlayStoreUpdateUseCase
import com.zaltevo.app.cccf.core.usecase.in_app_updates.RequestUpdateUseCase
import com.zaltevo.logr.Logger2

public class AttemptImmediateUpdateUseCaseImpl(
    val checkPlayStoreUpdateUseCase: CheckPlayStoreUpdateUseCase,
    val remoteConfig: i,
    val requestUpdateUseCase: RequestUpdateUseCase
) : AttemptImmediateUpdateUseCase {

    suspend fun execute(activity: Activity): Boolean {
        // Stays true unless remoteConfig.d() refuses, so reaching the request call always yields
        // true.
        var updateRequested = true
        return try {
            Logger2.instance.log("Attempt Immediate App update")
            if (!(checkPlayStoreUpdateUseCase as CheckPlayStoreUpdateUseCaseImpl).execute()) {
                Logger2.instance.log("No update available on PlayStore")
                // Returns false straight out of execute; remoteConfig is never consulted in this
                // case.
                return false
            }
            if (remoteConfig.d()) {
                // 1: immediate update type
                (requestUpdateUseCase as RequestUpdateUseCaseImpl).execute(activity, 1)
            } else {
                Logger2.instance.log("PlayStore has an update, RemoteConfig does not")
                updateRequested = false
            }
            // Errors inside the request are swallowed by RequestUpdateUseCaseImpl, so they never
            // turn this value false.
            updateRequested
        } catch (e: Throwable) {
            Logger2.instance.log("Immediate Update Error: " + e)
            false
        }
    }
}
