package com.zaltevo.app.cccf.core.usecase.remote_config

import com.zaltevo.app.databinding.ContactItemBinding
import com.zaltevo.logr.Logger2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.q
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Completion listener shared by several tasks; [type] selects how [target] is used:
 * 0 = remote config fetch, 1 = auth token update, anything else = topic unsubscription.
 */
class TaskCompletionHandler(
    val target: Any,
    val type: Int
) : OnCompleteListener<Any?> {

    /**
     * The cast on target follows type; a target of the wrong class for its type throws
     * ClassCastException inside this callback.
     */
    override fun onComplete(task: Task<Any?>) {
        when (type) {
            0 -> {
                val binding = target as FirebaseRemoteConfig
                if (task.isSuccessful) {
                    // Both values are only read and logged, and only after a successful fetch;
                    // nothing here acts on them.
                    val minVersionCode = binding.getString("min_app_version")
                    val latestVersionCode = binding.getString("latest_app_version")
                    Logger2.instance.debug("MIN VERSION $minVersionCode | LATEST VERSION $latestVersionCode")
                } else {
                    Logger2.instance.debug("Remote config Fetch failed")
                }
            }
            1 -> {
                val binding = target as ContactItemBinding
                if (task.isSuccessful) {
                    // Check for null token
                    (task.result as q?)?.let {
                        // Both calls get the same non-null result; a null result skips both and
                        // only logs a warning.
                        binding.storeToken(it)
                        binding.storePhoneNumber(it)
                    } ?: Logger2.instance.warn("Received null result on successful token update")
                } else {
                    Logger2.instance.warn("Received auth token update, but failed to retrieve new token")
                }
            }
            else -> {
                val binding = target as String
                if (task.isSuccessful) {
                    Logger2.instance.info("Unsubscribed from topic: $binding")
                } else {
                    // A cancelled task fails with a null exception, which is passed to the logger
                    // as is.
                    val e = task.exception
                    Logger2.instance.error(e, "Failed to unsubscribe to topic: $binding")
                }
            }
        }
    }
}
