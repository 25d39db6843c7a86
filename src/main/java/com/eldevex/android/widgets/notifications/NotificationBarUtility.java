package com.eldevex.android.widgets.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.eldevex.android.R;
import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.ui.MainActivity;

/**
 * Utility class to add and remove a EldeVex notification
 */
public class NotificationBarUtility
{
	/**
	 * Adds a notification to the notification bar
	 * 
	 * @param context
	 */
	public static void addNotification( Context context )
	{
		NotificationBarUtility.addNotification( context, false );
	}
	
	/**
	 * Adds a notification to the the notification bar
	 * 
	 * @param context
	 * @param isReloading
	 */
	public static void addNotification( Context context, boolean isReloading )
	{
		// Creates the custom view of the notification
		RemoteViews notificationView = new RemoteViews( context
				.getPackageName(), R.layout.notification_layout );
		
		// this will change the text for the custom view
		String textUpdate = "Blocked Calls: "
				+ PreferenceService.getTotalBlockedCalls( context );
		// The blocked-call count is read once here, so the text goes stale until
		// reloadNotification rebuilds it.
		notificationView.setTextViewText( R.id.notification_text, textUpdate );
		
		// Make this an ongoing notification
		Notification notification = new Notification();
		
		// Don't put a message on the status bar if this is just a reload
		if( !isReloading )
		{
			notification.tickerText = "EldeVex is active";
		}
		
		// An ongoing notification cannot be cleared by the user and goes away only through
		// removeNotification.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.contentView = notificationView;
		notification.icon = R.drawable.notification_icon;
		
		// When the view is tapped...
		Intent notificationIntent = new Intent( context, MainActivity.class );
		notificationIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		
		// Request code 0 returns the existing PendingIntent when an equal intent is
		// already registered.
		PendingIntent intent = PendingIntent.getActivity( context, 0,
				notificationIntent, PendingIntent.FLAG_IMMUTABLE );
		
		// Put it in the view
		notification.contentIntent = intent;

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService( ns );
		// Id 27 must match the id used in removeNotification. Notifying again with the same id
		// replaces the earlier notification.
		mNotificationManager.notify( 27, notification );
	}
	
	/**
	 * Removes the current notification from the notification bar.
	 * 
	 * @param context
	 */
	public static void removeNotification( Context context )
	{
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService( ns );
		mNotificationManager.cancel( 27 );
	}
	
	/**
	 * Replaces the notification to show the current amount of blocked calls
	 * 
	 * @param context
	 */
	public static void reloadNotification( Context context )
	{
		// Passing isReloading as true rebuilds the notification with the new count but without
		// ticker text.
		removeNotification( context );
		addNotification( context, true );
	}
}
