/*
 * Shows a license popup with its message supplied by a subclass through getText, and with Buy Now,
 * Check License, Contact Support and Close buttons. The shouldBlock flag starts true, and the Buy
 * Now, Check License and Contact Support buttons clear it before they open another screen or run a
 * check, so subclasses can tell a deliberate exit from the popup being covered. The Close button
 * calls the subclass's onClose. The back key is swallowed, so the buttons are the only way out.
 */
package com.eldevex.android.ui.popups;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldevex.android.R;
import com.eldevex.android.service.license.LicenseService;
import com.eldevex.android.ui.help.HelpActivity;
import com.eldevex.android.ui.payment.PurchaseActivity;

import org.obtebex.android.activity.ObtebexActivity;
import org.obtebex.android.util.Activities;

public abstract class AbstractLicensePopup extends ObtebexActivity {

	/**
	 * Starts true; subclasses read it through isShouldBlock, and the button handlers set it false
	 * before leaving the popup.
	 */
	private boolean shouldBlock = true;
	
	protected void onCreate(Bundle savedInstance){
		super.onCreate(savedInstance);
		setContentView(R.layout.expired_license_popup);
		
		TextView textView = (TextView)getView(R.id.license_popup_text);
		textView.setText(getText());
		
		Button buyNowButton = (Button)getView(R.id.buy_now_button);
		// Button widths are fractions of the screen width, truncated by the int cast: on a
		// 1080-pixel-wide screen, 0.3 gives 324 and 0.35 gives 378 pixels.
		buyNowButton.setWidth((int)(Activities.getScreenWidth(this) * 0.3));
		buyNowButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				setShouldBlock(false);
				final Intent intent = new Intent(getActivity(), PurchaseActivity.class);
				startActivity(intent);
			}
		});
		
		
		Button checkLicenseButton = (Button)getView(R.id.check_license_button);
		checkLicenseButton.setWidth((int)(Activities.getScreenWidth(this) * 0.35));
		checkLicenseButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				// The check runs off the UI thread. It is skipped entirely while the shared
				// LicenseService reports a check in progress, and it runs on a newly created
				// LicenseService with the button disabled until performLicenseCheck returns.
				new Thread(new Runnable(){
					public void run() {
						if(!LicenseService.instance().isChecking()){
							toggleCheckLicenseButton(false);
							setShouldBlock(false);
							LicenseService licenseService = new LicenseService();
							
							licenseService.performLicenseCheck(false, AbstractLicensePopup.this);
							toggleCheckLicenseButton(true);
						}
					}
				}).start();
			}
		});
		
		
		Button contactSupportButton = (Button)getView(R.id.contact_support_button);
		contactSupportButton.setWidth((int)(Activities.getScreenWidth(this) * 0.3));
		contactSupportButton.setOnClickListener(new ContactSupportListener());
		
		Button closeButton = (Button)getView(R.id.close_button);
		closeButton.setWidth((int)(Activities.getScreenWidth(this) * 0.35));
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				onClose();
			}
		});
	}
	
	/**
	 * Goes to the help page, setting the should block boolean to false first
	 */
	private class ContactSupportListener implements View.OnClickListener{
		public void onClick(View v) {
			setShouldBlock(false);
			final Activity currentActivity = getActivity();
			final Intent intent = new Intent(currentActivity, HelpActivity.class);
			intent.putExtra("hide update", true);
			// Request code 15 sends the help screen's result back to this activity; the "hide
			// update" extra is set to true.
			currentActivity.startActivityForResult(intent, 15);
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the popup cannot be dismissed with it; every
		// other key gets the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	protected abstract String getText();
	
	/**
	 * When the popup closes
	 */
	protected abstract void onClose();
	
	/**
	 * This is called from the worker thread, so the enable change is posted to the UI thread,
	 * where view updates must happen.
	 */
	private void toggleCheckLicenseButton(final boolean enabled){
		this.runOnUiThread(new Runnable(){

			public void run() {
				Button checkLicenseButton = (Button)getView(R.id.check_license_button);
				checkLicenseButton.setEnabled(enabled);
			}
			
		});
	}
	
	/**
	 * Lets the anonymous listeners reach this activity without writing AbstractLicensePopup.this.
	 */
	public Activity getActivity(){
		return this;
	}
	
	protected void setShouldBlock(boolean shouldBlock) {
		this.shouldBlock = shouldBlock;
	}

	protected boolean isShouldBlock() {
		return shouldBlock;
	}
	
}
