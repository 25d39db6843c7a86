/*
 * Completion callback for a topic subscription task that only logs: an info line with the topic on
 * success, or an error with the task's exception on failure.
 */
package com.zaltevo.cccf.usecase.firebase.impl

import com.zaltevo.logr.Logger2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class TopicSubscriptionListener(private val topic: String) : OnCompleteListener<Void> {

    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            Logger2.logger.i("Subscribed to topic: $topic")
        } else {
            Logger2.logger.e(task.exception, "Failed to subscribe to topic: $topic")
        }
    }
}
