/*
 * Shows an offer to put the subscription on the carrier phone bill, but only when the stored
 * nag-screen setting equals 2. Setup records that the offer was shown, then builds the price line
 * from the normalized carrier name and the agreement from MbloxUtil. The yes button opens a terms
 * screen chosen by carrier and passes that agreement as "mblox_price". The no button closes the
 * screen, and the privacy link opens a web page in a viewer.
 */
package com.eldevex.android.ui.payment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldevex.android.R;
import com.eldevex.android.service.MbloxUtil;
import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.service.store.ApplicationSettingStore;
import com.eldevex.android.ui.payment.mblox.MbloxTermsActivity;
import com.eldevex.android.ui.payment.mblox.sprint.SprintMbloxTermsActivity;

import org.obtebex.android.activity.ObtebexActivity;
import org.obtebex.mobile.payment.model.Agreement;
import org.obtebex.mobile.rt.system.MobileDevice;
import org.obtebex.mobile.util.CarrierNameUtil;
import org.obtebex.mobile.util.text.Text;

public class NagActivity extends ObtebexActivity {

	@Override
	protected void onCreate(Bundle savedInstance) {
		// Any setting value other than 2 asks the activity to close; finish() only requests
		// closing, so the layout setup below still runs in this call.
		if (ApplicationSettingStore.instance().load().getShouldHaveNagScreen().getSetting() != 2) {
			finish();
		}
		super.onCreate(savedInstance);

		setContentView(R.layout.nag_layout);
		initialize();
	}

	private void initialize() {
		
		// The nag is marked as shown as soon as it is built, so leaving by the no button or by
		// back also counts as shown.
		PreferenceService.setNagShown(true, getApplicationContext());
		
		final String normalizedCarrierName = CarrierNameUtil.getNormalizedCarrierName(MobileDevice.instance().getCarrierName());
		final Agreement mbloxAgreement = MbloxUtil.getMbloxAgreement();

		TextView priceTextView = (TextView) getView(R.id.nag_price_text);
		// The price comes from the agreement's initiation price as returned, with no currency sign
		// added here.
		priceTextView.setText("Add to my " + normalizedCarrierName + " Phone Bill for " + mbloxAgreement.getInitiationPrice());
		
		Button yesButton = (Button) getView(R.id.nag_yes_button);
		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				Intent intent = new Intent(NagActivity.this, MbloxTermsActivity.class);
				// Only the exact normalized names "AT&T" and "T-Mobile" keep the default terms
				// screen; any other carrier name, for example "Verizon", gets the Sprint terms
				// screen.
				if(!Text.equals(normalizedCarrierName, "AT&T") && !Text.equals(normalizedCarrierName, "T-Mobile")) {
					intent = new Intent(NagActivity.this, SprintMbloxTermsActivity.class);
				}
				// The show-immediately preference is cleared only on the yes path, so pressing no
				// leaves it as it was.
				PreferenceService.setShowNagImmediately(false, getApplicationContext());
				intent.putExtra("mblox_price", mbloxAgreement);
				startActivity(intent);
				// Closing here means back from the terms screen does not return to this offer.
				finish();
				
			}
		});
		
		Button noButton = (Button) getView(R.id.nag_no_button);
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				
			}
		});
		
		Button privacyPolicyButton = (Button) getView(R.id.privacy_policy_link);
		privacyPolicyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.callshield.example/privacy-policy"));
				startActivity(i);
			}
		});
		
	}
}
