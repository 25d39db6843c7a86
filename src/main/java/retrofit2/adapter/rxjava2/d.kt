package retrofit2.adapter.rxjava2

import android.app.Notification
import android.content.Context
import com.eldevex.android.R
import com.zaltevo.app.cccf.core.usecase.notification.NotificationUseCase

/**
 * The notification operator that App hands to the SDK (NotificationProvider.apiAdapter); the
 * shrinker moved it under this name. [c] builds the notification that the SDK's
 * ContactCreatorService runs in the foreground with.
 */
class d(private val context: Context, private val notificationUseCase: NotificationUseCase) {
    fun c(): Notification = notificationUseCase.buildNotification(
        context.getString(R.string.app_name),
        context.getString(R.string.notif_contact_creator_text),
        "com.eldevex.android.notif_pressed_contact_creator"
    )
}
