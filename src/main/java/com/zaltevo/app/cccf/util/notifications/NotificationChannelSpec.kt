/*
 * Describes the app's notification channels as singleton objects and registers each one with the
 * system on demand. Callers check created before calling createChannel, so a channel is registered
 * once per process instead of on every post.
 */
package com.zaltevo.app.cccf.util.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.eldevex.android.R

sealed class NotificationChannelSpec(
    val id: String,
    val nameRes: Int,
    val descriptionRes: Int,
    val importance: Int
) {
    /**
     * There is one flag per channel object, shared across the whole process. It is false again
     * after every process start, so the first post in a new process registers the channel again.
     */
    var created: Boolean = false

    object GeneralChannel : NotificationChannelSpec(
        id = "general",
        nameRes = R.string.notif_channel_general_title,
        descriptionRes = R.string.notif_channel_general_desc,
        importance = NotificationManager.IMPORTANCE_DEFAULT
    )

    object CallChannel : NotificationChannelSpec(
        id = "call",
        nameRes = R.string.notif_channel_call_title,
        descriptionRes = R.string.notif_channel_call_desc,
        importance = NotificationManager.IMPORTANCE_HIGH
    )

    object BlockingAutoDisabledChannel : NotificationChannelSpec(
        id = "blocking_auto_disabled",
        nameRes = R.string.notif_channel_emergency_title,
        descriptionRes = R.string.notif_channel_emergency_desc,
        importance = NotificationManager.IMPORTANCE_HIGH
    )

    /**
     * NotificationChannel needs API 26 or later, so callers must gate on the SDK version before
     * calling this.
     */
    fun createChannel(context: Context) {
        val channel = NotificationChannel(id, context.getString(nameRes), importance).apply {
            description = context.getString(descriptionRes)
        }
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
        created = true
    }
}
