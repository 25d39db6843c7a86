package org.obtebex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** Message and question dialogs, shown on the activity's UI thread; the runnables run on it too. */
public class AlertDialogs {

	public static void inform(Activity activity, String message) {
		show(activity, message, "OK", null, null, null);
	}

	public static void inform(String message, Activity activity) {
		inform(activity, message);
	}

	/** Shows the message; onOk runs when it is acknowledged. */
	public static void askOk(Activity activity, String message, Runnable onOk) {
		show(activity, message, "OK", onOk, null, null);
	}

	/** Asks the question; onYes runs when it is confirmed, nothing when it is declined. */
	public static void ask(Activity activity, String message, Runnable onYes) {
		ask(activity, message, onYes, null);
	}

	public static void ask(Activity activity, String message, Runnable onYes, Runnable onNo) {
		ask(activity, message, "Yes", "No", onYes, onNo);
	}

	public static void ask(Activity activity, String message, String yes, String no, Runnable onYes, Runnable onNo) {
		show(activity, message, yes, onYes, no, onNo);
	}

	private static void show(final Activity activity, final String message, final String positive,
			final Runnable onPositive, final String negative, final Runnable onNegative) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message)
						.setPositiveButton(positive, listener(onPositive));
				if (negative != null) {
					builder.setNegativeButton(negative, listener(onNegative));
				}
				builder.show();
			}
		});
	}

	private static DialogInterface.OnClickListener listener(final Runnable action) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (action != null) {
					action.run();
				}
			}
		};
	}
}
