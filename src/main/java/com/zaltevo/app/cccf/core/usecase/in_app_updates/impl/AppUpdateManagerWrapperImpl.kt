/*
 * Turns the Play Core AppUpdateManager's task-based update info into a suspending call, and
 * derives two yes/no checks from it. getAppUpdateInfo is the single source of update info for the
 * other two methods and for the use cases in this package, and it suspends until the task's
 * listener fires. The two checks turn every failure into false instead of throwing.
 * isUpdateInProgress also reads a preference flag before it asks the Play Store. The manager and
 * request code are exposed so that RequestUpdateUseCaseImpl can start the flow on this same
 * instance.
 */
package com.zaltevo.app.cccf.core.usecase.in_app_updates.impl

import com.zaltevo.app.cccf.core.usecase.in_app_updates.AppUpdateManagerWrapper
import com.zaltevo.app.cccf.util.preferences.PreferenceUtil
import com.zaltevo.logr.Logger2
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

public class AppUpdateManagerWrapperImpl(
    val appUpdateManager: AppUpdateManager,
    val preferences: PreferenceUtil
) : AppUpdateManagerWrapper {
    /**
     * Request code passed to startUpdateFlowForResult, so the activity's result for the update
     * flow comes back tagged with this value.
     */
    val requestCode: Int = 1110

    /**
     * Suspends until the update-info task completes. It resumes with the task's result on success,
     * or with a Throwable that carries the task's exception otherwise, so callers must catch.
     */
    suspend fun getAppUpdateInfo(): AppUpdateInfo = suspendCancellableCoroutine { continuation ->
        try {
            appUpdateManager.appUpdateInfo.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    continuation.resume(task.result)
                } else {
                    continuation.resumeWithException(Throwable("Failed to get AppUpdateManager AppUpdateInfo " + task.exception))
                }
            }
        } catch (e: Throwable) {
            // Covers a synchronous throw while getting the task or attaching the listener, so the
            // coroutine is still resumed rather than left suspended.
            continuation.resumeWithException(Throwable("Failed to get AppUpdateManager AppUpdateInfo: " + e))
        }
    }

    /**
     * Any failure, including a failed info fetch, comes back as false, so false cannot tell "not
     * downloaded" apart from "could not check".
     */
    suspend fun isUpdateDownloaded(): Boolean {
        return try {
            Logger2.instance.log("Check if update downloaded")
            // 11: install status "downloaded"
            getAppUpdateInfo().installStatus() == 11
        } catch (e: Throwable) {
            false
        }
    }

    suspend fun isUpdateInProgress(): Boolean {
        return try {
            // When the stored flexible-update flag is set, the method answers false at once
            // without asking the Play Store. The availability check runs only when the flag is
            // clear.
            if (preferences.flexibleUpdateInProgress) {
                return false
            }
            Logger2.instance.log("Check if update is in progress")
            // 3: developer-triggered update in progress
            getAppUpdateInfo().updateAvailability() == 3
        } catch (e: Throwable) {
            false
        }
    }
}
