package com.zaltevo.app.cccf.core.usecase.remote_config.util

import com.zaltevo.app.databinding.ConfigFetchContinuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

// kind does not change the behaviour of the continuation
class RemoteConfigFetchContinuation(
    val remoteConfig: FirebaseRemoteConfig,
    kind: Int
) : SuccessContinuation<Void?, Any?> {
    /**
     * Starts both tasks, then waits until both finish, successful or not, before
     * ConfigFetchContinuation runs on remoteConfig.c.
     */
    override fun then(unused: Void?): Task<Any?> {
        val task1 = remoteConfig.d_3.b()
        val task2 = remoteConfig.e.b()
        return Tasks.whenAllComplete(task1, task2).continueWithTask(
            remoteConfig.c,
            ConfigFetchContinuation(remoteConfig, task1, task2)
        )
    }
}
