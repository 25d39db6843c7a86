/*
 * Turns a plain text label into a navigation button that opens one of the app's screens. On touch
 * down the button's text is compared with the public label constants. The label TELL A FRIEND
 * opens a mail chooser. Every other matching label starts its screen for a result on the activity
 * passed to the constructor, using request code 15.
 */
package com.eldevex.android.widgets;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.eldevex.android.R;
import com.eldevex.android.ui.ActivityActivity;
import com.eldevex.android.ui.BlockActivity;
import com.eldevex.android.ui.PrivacyListActivity;
import com.eldevex.android.ui.complaint.ComplaintsActivity;
import com.eldevex.android.ui.complaint.CreateComplaintsActivity;
import com.eldevex.android.ui.directory.DirectoryAssistanceActivity;
import com.eldevex.android.ui.lookup.LookupActivity;
import com.eldevex.android.ui.payment.PurchaseActivity;
import com.eldevex.android.ui.settings.SettingsActivity;

public class DynamicallyScalingButton extends Button {
	
	/**
	 * Matching is by exact, case-sensitive string equality on the button text, so a button only
	 * navigates if it is built with one of these values as its name.
	 */
	public static String ACTIVITY = "ACTIVITY";

	public static String COMPLAINTS = "COMPLAINTS";
	public static String PRIVACYLIST = "MY PRIVACY LIST";
	public static String LOOKUP = "LOOKUP NUMBER";
	public static String LOOKUP_SMS = "SMS LOOKUP";
	public static String BLOCK = "BLOCK NUMBER";
	public static String DIRECTORY_ASSISTANCE = "DIRECTORY ASSISTANCE";
	public static String CREATE_COMPLAINT = "CREATE COMPLAINT";
	public static String SETTINGS = "SETTINGS";
	public static String PAYMENT = "PAYMENT";
	public static String TELL_A_FRIEND = "TELL A FRIEND";
	
	private Activity activity;
	
	public DynamicallyScalingButton(Activity activity, String name){
		super(activity);
		setActivity(activity);
		// The text is right-aligned and the background is removed, so only the semi-transparent
		// white label is drawn.
		setGravity(Gravity.RIGHT);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		setText(name);
		setTextColor(getResources().getColor(R.color.white_semi_transparent));
		setBackgroundDrawable(null);
		setOnTouchListener(new TouchListener());
	}
	
	private void setActivity(Activity activity){
		this.activity = activity;
	}

	private Activity getActivity(){
		return activity;
	}
	
	private class TouchListener implements OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
				
				// When the button is not clickable, the touch is still consumed but nothing is
				// started.
				if(isClickable()){

					String text = (String) getText();
					Activity parentActivity = getActivity();
					// Only ACTION_DOWN triggers navigation, so a single press starts one screen
					// and the following move and up events are ignored.
					if (event.getAction() == MotionEvent.ACTION_DOWN){
						Class activity = null;
						String intentExtra = null;
						
						if(text.equals(TELL_A_FRIEND)){
							// Send to another device
							String[] mailto = new String[] {""}; //Leave empty for now
							Intent sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.putExtra(Intent.EXTRA_EMAIL, mailto);
							sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Blockwise Invitation");
							sendIntent.putExtra(Intent.EXTRA_TEXT, "You've been invited to try Blockwise. Download the application now from : www.blockwise.example/mobility/download.aspx");
							// The message/rfc822 type limits the chooser to apps that handle email
							// messages.
							sendIntent.setType("message/rfc822");
							parentActivity.startActivityForResult(Intent.createChooser(sendIntent,"Tell A Friend"),15);
						}else{
							if(text.equals(ACTIVITY)){
								activity = ActivityActivity.class;
							}else if(text.equals(COMPLAINTS)){
								activity = ComplaintsActivity.class;
							}else if(text.equals(PRIVACYLIST)){
								activity = PrivacyListActivity.class;
							}else if(text.equals(LOOKUP)){
								activity = LookupActivity.class;
							}else if(text.equals(LOOKUP_SMS)){
								activity = LookupActivity.class;
								// LOOKUP_SMS opens the same screen as LOOKUP. The intent action is
								// set to SMS_SELECTED so that screen can tell the two entry points
								// apart.
								intentExtra = "SMS_SELECTED";
							}else if(text.equals(BLOCK)){
								activity = BlockActivity.class;
							}else if(text.equals(DIRECTORY_ASSISTANCE)){
								activity = DirectoryAssistanceActivity.class;
							}else if(text.equals(CREATE_COMPLAINT)){
								activity = CreateComplaintsActivity.class;
							}else if(text.equals(SETTINGS)){
								activity = SettingsActivity.class;
							}else if(text.equals(PAYMENT)){
								activity = PurchaseActivity.class;
							}
							// For example, text "SETTINGS" resolves to SettingsActivity here.
							Intent intent = new Intent(parentActivity,activity);
							if(intentExtra != null){
								intent.setAction(intentExtra);
							}
							
							// The request code 15 is the same one the mail chooser uses.
							parentActivity.startActivityForResult(intent,15);
						}

					}
			}
		
			// Returning true marks every touch as handled, whether or not anything was started.
			return true;
		}	
		
	}

}
