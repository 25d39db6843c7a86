/*
 * Models each kind of app notification as a value and turns it into a system notification. Each
 * subclass fixes the channel, category and press extra, so callers supply only text and, for some
 * kinds, buttons. show makes sure the channel exists on Android O and later, then builds the
 * notification, posts it under an id and returns that id. buildWithChannel does the same setup but
 * returns the Notification without posting it. buildNotification wires the content tap and every
 * button to broadcasts to NotificationReceiver that carry the notification id and payload.
 */
package com.zaltevo.app.cccf.util.notifications

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.j
import com.zaltevo.app.cccf.App
import com.zaltevo.app.cccf.receivers.NotificationReceiver
import com.eldevex.android.R

/**
 * All fields are fixed at construction, and actions defaults to none.
 */
sealed class NotificationSpec(
    val channel: NotificationChannelSpec,
    val title: String,
    val content: String,
    val bigText: String?,
    val category: String,
    val pressExtra: String,
    val actions: List<NotificationAction> = emptyList()
) {
    /**
     * The press extra is a constant, so every tap on a blocked-call notification reaches the
     * receiver with the same extra. Buttons are optional.
     */
    class CallBlockedNotification(
        title: String,
        content: String,
        extra: String,
        actions: List<NotificationAction> = emptyList()
    ) : NotificationSpec(
        channel = NotificationChannelSpec.CallChannel,
        title = title,
        content = content,
        bigText = null,
        category = NotificationCompat.CATEGORY_CALL,
        pressExtra = "com.eldevex.android.notif_pressed_blocked",
        actions = actions
    )

    /**
     * This is the only kind whose press extra comes from the caller, which lets the receiver tell
     * different messages apart.
     */
    class MessageNotification(
        title: String,
        content: String,
        bigText: String,
        pressExtra: String
    ) : NotificationSpec(
        channel = NotificationChannelSpec.GeneralChannel,
        title = title,
        content = content,
        bigText = bigText,
        category = NotificationCompat.CATEGORY_MESSAGE,
        pressExtra = pressExtra
    )

    class AutoDisabledNotification(
        title: String,
        content: String,
        bigText: String
    ) : NotificationSpec(
        channel = NotificationChannelSpec.BlockingAutoDisabledChannel,
        title = title,
        content = content,
        bigText = bigText,
        category = NotificationCompat.CATEGORY_MESSAGE,
        pressExtra = "com.eldevex.android.notif_pressed_blocking_auto_disabled"
    )

    class RecommendationNotification(
        title: String,
        content: String,
        actions: List<NotificationAction>
    ) : NotificationSpec(
        channel = NotificationChannelSpec.GeneralChannel,
        title = title,
        content = content,
        bigText = null,
        category = NotificationCompat.CATEGORY_RECOMMENDATION,
        pressExtra = "com.eldevex.android.notif_overlay_denied",
        actions = actions
    )

    /**
     * The default id comes from the clock truncated to Int, so it can be negative. The returned id
     * is what a caller needs to update or cancel this notification later.
     */
    fun show(context: Context,
             id: Int = System.currentTimeMillis().toInt(),
             notificationPayloadBundle: Bundle? = null): Int {
        // The result is cast to App. Its device config, not Build.VERSION, decides whether a
        // channel is created here.
        val app = j.u(context, App::class.java) as App
        if (app.deviceConfig.androidSdkVersion >= Build.VERSION_CODES.O) {
            // The created flag skips the system call after the first post to this channel in the
            // process.
            if (!channel.created) {
                channel.createChannel(context)
            }
        }
        val notification = buildNotification(context, id, notificationPayloadBundle)

        val notificationManager = NotificationManagerCompat.from(context)
        // Posting with an id that is already shown replaces that notification.
        notificationManager.notify(id, notification)
        return id
    }

    /**
     * Uses the same channel setup as show, but nothing is posted and no payload bundle is
     * attached.
     */
    @SuppressLint("NewApi")
    fun buildWithChannel(context: Context, id: Int): Notification {
        val app = j.u(context, App::class.java) as App
        if (app.deviceConfig.androidSdkVersion >= Build.VERSION_CODES.O) {
            if (!channel.created) {
                channel.createChannel(context)
            }
        }
        return buildNotification(context, id, null)
    }

    fun buildNotification(context: Context, id: Int, bundle: Bundle?): Notification {
        val notificationBuilder = NotificationCompat.Builder(context, channel.id)
            .setContentTitle(title)
            .also {
                if (content.isNotEmpty()) {
                    it.setContentText(content)
                }
            }
        // A BigTextStyle is set in both branches. The expanded text is given only when bigText has
        // characters.
        if (bigText.isNullOrEmpty())
            notificationBuilder.setStyle(NotificationCompat.BigTextStyle())
        else
            notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(bigText))

        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(category)
            .setSmallIcon(R.drawable.status_bar_icon)

        // Attend the press actions
        buildPendingIntentForNotification(
            context, id, "com.eldevex.android.notif_action_pressed", pressExtra, bundle
        ).also {
            notificationBuilder.setContentIntent(it)
        }

        // Add buttons (if required)
        if (actions.isNotEmpty()) {
            // Button intents get no pressed extra, so the receiver tells them apart by their
            // action key. They carry the same id and payload as the tap intent.
            actions.forEach {
                notificationBuilder.addAction(
                    it.iconRes,
                    context.getString(it.titleRes),
                    buildPendingIntentForNotification(
                        context, id, it.actionKey, extra = null, notificationPayloadBundle = bundle
                    )
                )
            }
        }

        return notificationBuilder.build()
    }

    /**
     * Every intent from one notification shares the request code id + 1123; for example, id 5
     * gives 1128. Android treats PendingIntents with an equal request code and an equal intent
     * action and component as the same, so the tap and each button stay distinct only because
     * their action strings differ.
     */
    private fun buildPendingIntentForNotification(context: Context,
                                                  id: Int,
                                                  action: String,
                                                  extra: String?,
                                                  notificationPayloadBundle: Bundle? = null): PendingIntent
    {
        // Starts at 0, so below API 31 the PendingIntent is created with no flags.
        var foregroundFlag = 0
        // From Android 12 (API 31) on, the PendingIntent is made immutable
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            foregroundFlag = foregroundFlag or PendingIntent.FLAG_IMMUTABLE
        }

        return Intent(context, NotificationReceiver::class.java)
            .addFlags(foregroundFlag)
            .let { intent ->
                PendingIntent.getBroadcast(
                    context.applicationContext,
                    id + 1123,
                    intent.apply {
                        this.action = action
                        // Every broadcast, whether from a tap or a button, carries the
                        // notification id.
                        putExtra("com.eldevex.android.notif_id", id)
                        // We need to add the extras only when required (in some cases is not needed)
                        extra?.let {
                            putExtra("com.eldevex.android.notif_pressed_extra", it)
                        }
                        // The notification payload, if any, is delivered in the broadcast action
                        putExtra("com.eldevex.android.notif_notification_payload", notificationPayloadBundle)
                    },
                    foregroundFlag
                )
            }
    }
}
