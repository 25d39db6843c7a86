/*
 * Handles a finished Firebase Remote Config fetch. On success it logs the kill_switch_active flag
 * and writes it into the preferences' killSwitchEnabled; on failure it only logs. The preferences
 * and the config it writes from are reached by casting fields of syncUseCase.target.
 */
package com.zaltevo.cccf.usecase.remote_config

import com.zaltevo.app.cccf.core.usecase.google_drive.CrashMarkerFile
import com.zaltevo.app.cccf.core.usecase.sync.impl.ApiTaskDispatcher
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.logr.Logger2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class KillSwitchListener(
    private val remoteConfig: FirebaseRemoteConfig,
    private val syncUseCase: ApiTaskDispatcher
):OnCompleteListener<Any?>{
    override fun onComplete(task: Task<Any?>) {
        // isSuccessful is false for failed and cancelled tasks, so killSwitchEnabled keeps its
        // earlier value then.
        if (task.isSuccessful){
            Logger2.channel.info("KILL SWITCH ACTIVE ${remoteConfig.getBoolean("kill_switch_active")}")
            ((syncUseCase.target as CrashMarkerFile).fileName as AppPreferences).killSwitchEnabled =
                ((syncUseCase.target as CrashMarkerFile).fileStore as FirebaseRemoteConfig).getBoolean("kill_switch_active")
        }
        else Logger2.channel.info("Remote config Fetch failed")
    }

}
