package com.eldevex.android.widgets;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.eldevex.android.R;
import com.eldevex.android.service.license.LicenseService;
import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.service.preference.Preferences;
import com.eldevex.android.ui.BlockActivity;
import com.eldevex.android.ui.complaint.CreateComplaintsActivity;
import com.eldevex.android.ui.directory.DirectoryAssistanceActivity;
import com.eldevex.android.ui.lookup.LookupActivity;
import com.eldevex.android.ui.popups.LicenseExpiredPopup;
import com.eldevex.android.ui.popups.WidgetSpinnerPopup;

import org.obtebex.mobile.util.text.Text;

/**
 * Home-screen widget. The text field launches the user's preferred action, and the image button
 * opens a pop-up for choosing that action. Every broadcast this provider receives rebuilds the
 * whole view.
 */
public class EldeVexAppWidgetProvider extends AppWidgetProvider {

	private static final String ENTER_NUMBER = "Enter Number";
	private static final String ENTER_NAME = "Enter Name";
	private static final String LICENSE_EXPIRED = "License Expired";

	@Override
	public void onReceive(Context context, Intent intent) {

		// The superclass dispatches to onUpdate/onEnabled first. The blanket refresh below then
		// runs for every broadcast, not only update broadcasts.
		super.onReceive(context, intent);

		ComponentName thisWidget = new ComponentName(context, EldeVexAppWidgetProvider.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);

		// This redraws every instance of this provider through its ComponentName. A changed
		// preference or license state therefore shows on the next broadcast of any kind.
		manager.updateAppWidget(thisWidget, updateWidget(context));
	}

	/*
	 * Runs a license check in the background when the widget is first enabled,
	 * if the context is an activity.
	 */
	@Override
	public void onEnabled(final Context context) {
		new Thread(new Runnable(){

			public void run() {
				// Any context that is not an Activity skips the license check entirely.
				if (context instanceof Activity){
					LicenseService.instance().performLicenseCheck(false, (Activity) context);
				}
			}
			
		}).start();
	}

	/**
	 * Calls the updateWidget method to set all of the widget information.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		final int numberOfAppWidgets = appWidgetIds.length;

		for (int i = 0; i < numberOfAppWidgets; i++) {
			int appWidgetId = appWidgetIds[i];
			appWidgetManager.updateAppWidget(appWidgetId, updateWidget(context));
		}
	}

	/**
	 * Sets the content of the widget based on the preference set by the user.
	 * 
	 * @param context
	 *            - The context to apply the widget.
	 * @return The content of the widget.
	 */
	private RemoteViews updateWidget(Context context) {

		RemoteViews remoteViews;
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.eldevex_appwidget);

		// Gets the intent that launches the pop-up menu.
		Intent popupIntent = new Intent(context, WidgetSpinnerPopup.class);
		popupIntent.setAction("FROM_WIDGET_ACTION");

		// The pop-up always gets the same intent, request code 0 and is immutable. A matching
		// PendingIntent that already exists is reused.
		PendingIntent popupActionIntent = PendingIntent.getActivity(context, 0, popupIntent, PendingIntent.FLAG_IMMUTABLE);

		// Sets the text of the widget based on the user preference.
		String defaultAction = PreferenceService.getWidgetPreference(context);
		// Directory assistance with the "Enter Name" hint is the fallback when the preference
		// matches none of the four values, including when it is null.
		Intent i = new Intent(context, DirectoryAssistanceActivity.class);

		remoteViews.setTextViewText(R.id.search_criteria, ENTER_NAME);
		if (Text.equals(defaultAction, Preferences.WIDGET_PREFERENCE_BLOCK)) {
			remoteViews.setImageViewResource(R.id.select_default_action_button, R.drawable.block_action);
			remoteViews.setTextViewText(R.id.search_criteria, ENTER_NUMBER);
			i = new Intent(context, BlockActivity.class);

		} else if (Text.equals(defaultAction, Preferences.WIDGET_PREFERENCE_COMPLAINT)) {
			remoteViews.setImageViewResource(R.id.select_default_action_button, R.drawable.complaint_action);
			remoteViews.setTextViewText(R.id.search_criteria, ENTER_NUMBER);
			i = new Intent(context, CreateComplaintsActivity.class);

		} else if (Text.equals(defaultAction, Preferences.WIDGET_PREFERENCE_LOOKUP)) {
			remoteViews.setImageViewResource(R.id.select_default_action_button, R.drawable.lookup_action);
			remoteViews.setTextViewText(R.id.search_criteria, ENTER_NUMBER);
			i = new Intent(context, LookupActivity.class);

		} else if (Text.equals(defaultAction, Preferences.WIDGET_PREFERENCE_DA)) {
			remoteViews.setImageViewResource(R.id.select_default_action_button, R.drawable.book);
			remoteViews.setTextViewText(R.id.search_criteria, ENTER_NAME);
			i = new Intent(context, DirectoryAssistanceActivity.class);
		}

		// Shows the license expired popup instead of the selected action if
		// the license isn't current.
		if (!LicenseService.isCurrentLicenseValid()) {
			remoteViews.setTextViewText(R.id.search_criteria, LICENSE_EXPIRED);
			i = new Intent(context, LicenseExpiredPopup.class);
		}

		// Both widget intents carry this action. The target component alone tells them apart.
		i.setAction("FROM_WIDGET_ACTION");

		// The target class differs per preference, so each choice gets its own PendingIntent
		// despite the shared request code 0 and action.
		PendingIntent actionIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_IMMUTABLE);

		remoteViews.setOnClickPendingIntent(R.id.select_default_action_button, popupActionIntent);
		remoteViews.setOnClickPendingIntent(R.id.search_criteria, actionIntent);

		return remoteViews;
	}
}
