/*
 * Offers three ways to handle a 411 call. Continue stores the suppress flag and places the call
 * directly. The Eldevex button opens DirectoryAssistanceActivity and leaves this popup open. Don't
 * Show stores both the suppress and hide flags and opens the dialer with 411 filled in. The Don't
 * Show button is removed unless the current license is valid.
 */
package com.eldevex.android.ui.popups;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.eldevex.android.R;
import com.eldevex.android.service.license.LicenseService;
import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.ui.directory.DirectoryAssistanceActivity;

import org.obtebex.android.activity.ObtebexActivity;

public class DARedirectPopup extends ObtebexActivity {
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.da_redirect_popup);
		initialize();
	}
	
	private void initialize(){
		Button continueButton = (Button)getView(R.id.da_redirect_continue);
		continueButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				PreferenceService.setShouldSuppressDaRedirect(true, getApplicationContext());
				
				// ACTION_CALL places the call without further user action, unlike the ACTION_DIAL
				// used by Don't Show, which only opens the dialer.
				final Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:411"));
				startActivity(callIntent);
				
				finish();
			}
		});
		
		Button usePsButton = (Button)getView(R.id.da_use_eldevex);
		usePsButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				final Intent daIntent = new Intent(DARedirectPopup.this, DirectoryAssistanceActivity.class);
				startActivity(daIntent);
			}
		});
		
		Button dontShowButton = (Button)getView(R.id.da_dont_show);
		dontShowButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PreferenceService.setShouldSuppressDaRedirect(true, getApplicationContext());
				PreferenceService.setHideDaRedirect(true, getApplicationContext());
				
				final Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:411"));
				startActivity(callIntent);
				
				finish();
			}
		});
		
		// The value returned by instance() is discarded; only the call is made before the static
		// validity check.
		LicenseService.instance();
		if(!LicenseService.isCurrentLicenseValid()){
			// GONE also removes the button's space from the layout, not just its visibility.
			dontShowButton.setVisibility(View.GONE);
		}
	}
}
