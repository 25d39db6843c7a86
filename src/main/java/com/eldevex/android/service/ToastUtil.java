package com.eldevex.android.service;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevex.android.R;
import com.eldevex.android.service.store.ApplicationSettingStore;
import com.eldevex.common.model.ApplicationSettings;

/**
 * This class is used to send user defined toast messages.
 *
 */
public class ToastUtil {

	/**
	 * Shows the call-blocked layout as a long toast across the top of the screen. The layout is
	 * inflated with no parent, so it gets no layout params from one.
	 */
	public static void showCallBlockedToast(Context callingContext){
		LayoutInflater inflater = LayoutInflater.from(callingContext);
		View layout = inflater.inflate(R.layout.call_blocked_toast,null);
		Toast toast = new Toast(callingContext);
		toast.setDuration(Toast.LENGTH_LONG);
		// TOP with FILL_HORIZONTAL pins the toast to the top edge at full screen width. The x and
		// y offsets are zero.
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * This method will display a toast for caller id information when no caller id
	 * toast setting is stored or the stored setting is 2.
	 * The toast is always shown three times, whatever numToastsToDisplay says.
	 */
	public static void showCidToast(String message, Context callingContext, int numToastsToDisplay){
		ApplicationSettings appSettings = ApplicationSettingStore.instance().load();
		
		if(appSettings.getShouldHaveCidToast() == null || appSettings.getShouldHaveCidToast().getSetting() == 2){
			showCallScreenToast(message, callingContext, 3);
		}
	}
	
	
	/**
	 * This method will display a timed message that contains the message text in 
	 * a custom layout toast.
	 * @param message the text to show
	 * @param callingContext the context used to inflate and show the toast
	 * @param numToastsToDisplay how many times the toast is shown in a row
	 */
	public static void showCallScreenToast(String message, Context callingContext, int numToastsToDisplay) {
		LayoutInflater inflater = LayoutInflater.from(callingContext);
		View layout = inflater.inflate(R.layout.caller_id_toast, null);
		ImageView toastIcon = (ImageView) layout.findViewById(R.id.toastIcon);
		toastIcon.setImageResource(R.drawable.pstar);
		TextView toastText = (TextView) layout.findViewById(R.id.toastText);
		toastText.setText(message);
		
		// Each pass queues a separate short toast, so the message stays up for about
		// numToastsToDisplay short durations in a row. Zero or a negative count shows nothing.
		for(int x = 0; x < numToastsToDisplay; x++){
			Toast toast = Toast.makeText(callingContext, message, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
			// Every toast reuses the single layout inflated above, whose text is already set to
			// message. This replaces the default view that makeText built.
			toast.setView(layout);
			toast.show();
		}
	}		
	
}
