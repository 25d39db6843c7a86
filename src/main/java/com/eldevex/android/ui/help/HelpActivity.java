/*
 * Builds the help screen from the stored ApplicationSettings: a description text and three buttons
 * whose labels, visibility and click actions can come from configuration. When no description is
 * configured, a built-in text is shown and the buttons keep their layout labels. Each button runs
 * its configured SettingAction if one exists. Otherwise it falls back to a built-in action: open a
 * support web page, compose a support email carrying device details, or run license and account
 * resyncs. The "hide update" intent extra can hide the update button.
 */
package com.eldevex.android.ui.help;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldevex.android.R;
import com.eldevex.android.service.SettingActionUtil;
import com.eldevex.android.service.license.LicenseService;
import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.service.store.ApplicationSettingStore;
import com.eldevex.android.service.web.account.AccountServices;
import com.eldevex.android.ui.AbstractActivity;
import com.eldevex.common.model.ApplicationSettings;
import com.eldevex.common.model.SettingAction;

import org.obtebex.android.util.DeviceInfo;
import org.obtebex.android.util.text.Text;
import org.obtebex.mobile.rt.system.MobileDevice;

public class HelpActivity extends AbstractActivity{

	private boolean hideUpdateButton;
	
	protected void onCreate( Bundle savedInstance ){
		super.onCreate( savedInstance );
		
		setContentView( R.layout.help );
		
		if(getIntent().hasExtra("hide update")){
			// Read only when the extra is present. getBooleanExtra's default of true applies only
			// if the stored value is not a boolean.
			setHideUpdateButton(getIntent().getBooleanExtra("hide update", true));
		}
		
		initialize();
	}
	
	private void initialize(){
		boolean usingDefault = false;
		
		ApplicationSettings appSettings = ApplicationSettingStore.instance().load();
		TextView helpText = (TextView)getView(R.id.help_text);
		String configText = appSettings.getHelpScreenDescription();
		
		// usingDefault records whether the description came from settings; below, it decides
		// whether an empty button label hides its button.
		if(Text.isNull(configText)){
			usingDefault = true;
			configText = "Thank you for using CallShield! To help answer any questions or resolve " +
					     "issues you may be experiencing with CallShield please select one of the links below. " +
					     "For an online help guide and FAQ documentation, select Support Documentation. To submit a question to our support team, select Contact Support.";
		}
		
		helpText.setText(configText);
		
		
		//Set Support Docs Button
		Button supportDocsButton = (Button)getView(R.id.help_doc_button);
		String supportDocsButtonText = appSettings.getHelpScreenButtonOneText();
		// With configured text, a configured label replaces the layout label and an empty one
		// hides the button. With the default text, the button keeps its layout label. For example,
		// a configured description with no button-one text leaves this button gone.
		if(usingDefault == false && !Text.isNull(supportDocsButtonText)){
			supportDocsButton.setText(supportDocsButtonText);
		}else if (usingDefault == false){
			supportDocsButton.setVisibility(View.GONE);
		}
		
		// The listener is attached even when the button is hidden. On click it reloads the
		// settings rather than using appSettings.
		supportDocsButton.setOnClickListener( new SupportDocsListener() );
		
		
		//Set Contact Support Button
		Button contactSupportButton = (Button)getView( R.id.help_support_button );
		String contactSupportButtonText = appSettings.getHelpScreenButtonTwoText();
		if(usingDefault == false && !Text.isNull(contactSupportButtonText)){
			contactSupportButton.setText(contactSupportButtonText);
		}else if (usingDefault == false){
			contactSupportButton.setVisibility(View.GONE);
		}
		
		contactSupportButton.setOnClickListener( new ContactSupportListener() );
		
		
		//Set Check Update Button
		Button checkUpdateButton = (Button)getView( R.id.help_update_button );
		String updateButtonText = appSettings.getHelpScreenButtonThreeText();
		if(usingDefault == false && !Text.isNull(updateButtonText)){
			checkUpdateButton.setText(updateButtonText);
		}else if (usingDefault == false){
			checkUpdateButton.setVisibility(View.GONE);
		}
		
		checkUpdateButton.setOnClickListener( new CheckUpdateListener() );
		
		//Should we show the check updates button or not?
		if(isHideUpdateButton()){
			checkUpdateButton.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Builds the fallback support email body: an explanatory sentence, then the application
	 * version, device id, device name and platform number, one per line, then a heading under
	 * which the user describes the problem.
	 */
	private String getDeviceInfoBody(){
		String version = DeviceInfo.getApplicationVersion();
		String pin = MobileDevice.instance().getDeviceId();
		String model = MobileDevice.instance().getDeviceName();
		String os = MobileDevice.instance().getPlatformNumber();
		
		String diagnostics = "Application Version: " + version + "\nPIN: " + pin + "\nModel: " + model + "\nOS: " + os + "\n";
		
		String bodyString = "The following device specific information is being provided to the CallShield support team along with your feedback so that we may continue to improve our application: \n" + diagnostics + "\nDescription of Problem:\n\n";
		
		return bodyString;
		
	}
	
	private void setHideUpdateButton(boolean hide){
		this.hideUpdateButton = hide;
	}
	
	private boolean isHideUpdateButton(){
		return this.hideUpdateButton;
	}
	
	private class SupportDocsListener implements View.OnClickListener{
		public void onClick( View v ){
			// Settings are loaded again on each click, so a configured action takes precedence
			// over the fixed web page opened through ACTION_VIEW.
			SettingAction action = ApplicationSettingStore.instance().load().getHelpScreenButtonOneAction();
	    	
			if(action != null){
				SettingActionUtil.triggerSettingAction( action , HelpActivity.this);
			}else{
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.callshield.example"));
				startActivity(i);	
			}
		}
	}
	
	private class ContactSupportListener implements View.OnClickListener{
		public void onClick( View v ){
			SettingAction action = ApplicationSettingStore.instance().load().getHelpScreenButtonTwoAction();
	    	
			if(action != null){
				SettingActionUtil.triggerSettingAction( action , HelpActivity.this);
			}else{
        
				String[] mailto = { "support@callshield.example" };
				
                // With no configured action, an ACTION_SEND intent carries the fixed recipient,
                // the subject and the device-info body. The message/rfc822 type narrows the
                // chooser to mail apps.
                Intent sendIntent = new Intent(Intent.ACTION_SEND); 
                sendIntent.putExtra(Intent.EXTRA_EMAIL, mailto); 
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "CallShield Support");
                sendIntent.putExtra(Intent.EXTRA_TEXT, getDeviceInfoBody());
                sendIntent.setType("message/rfc822"); 
                startActivity(Intent.createChooser(sendIntent, "Contact Support"));
                
			}
		}
	}

	private class CheckUpdateListener implements View.OnClickListener{
		public void onClick( View v ){
			
			
			Button button = (Button) getView( R.id.help_update_button );
			boolean enabled = button.isEnabled();
			
			// The disabled state acts as a busy flag, so a click while a check is running does
			// nothing.
			if (enabled) {
				button.setEnabled(false);
				
				// The work runs on a new thread. Without a configured action, it runs the license
				// check, then the normal account resync, then the smart block resync if smart
				// block is on in preferences.
				new Thread(new Runnable() {
					public void run() {	
						
						
						SettingAction action = ApplicationSettingStore.instance().load().getHelpScreenButtonThreeAction();
		            	if(action != null){
		            		SettingActionUtil.triggerSettingAction( action , HelpActivity.this);
		            	}else{
			            	 LicenseService.instance().performLicenseCheck(false, HelpActivity.this);
			            	 AccountServices.invokeNormalResync(HelpActivity.this);
			            	 
			            	 if (PreferenceService.isSmartBlock(getApplicationContext())) {
			            	 	/** Send Smart Block Settings **/
			            	 	AccountServices.invokeSmartBlockResync(HelpActivity.this);
			            	 }
		            	}
		            	
		            	
						// The button is re-enabled through runOnUiThread because views may only be
						// changed on the UI thread. If a call above throws, this step is not
						// reached and the button stays disabled.
						runOnUiThread(new Runnable() {
							public void run() {
								Button button = (Button) getView( R.id.help_update_button );
								button.setEnabled(true);
							}
						});
					}
				}).start();
			}
	    }
	}
}
