/*
 * Sends broadcasts carrying payment progress text or a payment result, using the actions
 * "ProgressUpdated" and "PaymentComplete", so screens listening for them can react.
 */
package org.obtebex.android.payment.util;

import android.app.Activity;
import android.content.Intent;

public class ProgressUpdateUtil {

	public static void updateProgress(String aProgress, Activity anActivity) {
		Intent intent = new Intent("ProgressUpdated");
		// Setting the package limits delivery to receivers inside the sending app.
		intent.setPackage(anActivity.getPackageName());
		intent.putExtra("Progress", aProgress);
		anActivity.sendBroadcast(intent);
	}

	public static void removeProgressBar(Activity anActivity) {
		// Removal has no action of its own; it is sent as a progress update with an empty string.
		ProgressUpdateUtil.updateProgress("", anActivity);
	}
	
	public static void paymentComplete(boolean paymentComplete, Activity anActivity) {
		Intent intent = new Intent("PaymentComplete");
		intent.setPackage(anActivity.getPackageName());
		intent.putExtra("PaymentKey", paymentComplete);
		anActivity.sendBroadcast(intent);
	}
	
}
