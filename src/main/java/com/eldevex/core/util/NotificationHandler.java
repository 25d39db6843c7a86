package com.eldevex.core.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.eldevex.core.ui.EulaActivity;

/**
 * Shows a push message as a notification; choosing it opens the app's screen with the
 * notification's id ("notificationTranID"), which it hands to the page.
 */
public class NotificationHandler {

	public static final String CHANNEL_ID = "eldevex_core_messages";

	public static void handleNotification(String id, String callbackUrl, String content, String title, Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
		Intent open = new Intent(context, EulaActivity.class).putExtra("notificationTranID", id)
				.putExtra("callbackUrl", callbackUrl).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pending = PendingIntent.getActivity(context, id.hashCode(), open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(title).setContentText(content)
				.setContentIntent(pending).setAutoCancel(true).build();
		manager.notify(id.hashCode(), notification);
	}
}
