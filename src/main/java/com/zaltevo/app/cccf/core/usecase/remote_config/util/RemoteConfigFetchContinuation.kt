package com.zaltevo.app.cccf.core.usecase.remote_config.util

import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

// kind does not change the behaviour of the continuation
class RemoteConfigFetchContinuation(
    val remoteConfig: FirebaseRemoteConfig,
    kind: Int
) : SuccessContinuation<Void?, Any?> {
    /**
     * Runs once the fetch succeeded: activates the fetched values (Remote Config's public
     * activate(), which waits for the activated and fetched configs before applying them).
     */
    override fun then(unused: Void?): Task<Any?> {
        @Suppress("UNCHECKED_CAST")
        return remoteConfig.activate() as Task<Any?>
    }
}
