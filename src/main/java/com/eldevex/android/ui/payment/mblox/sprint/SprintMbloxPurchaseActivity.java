/*
 * Variant of MbloxPurchaseActivity that the parent redirects to. Because of the parent's
 * instanceof check, its own onCreate goes straight to initialize(). That initialize always builds
 * the prompt from the carrier and price, sends yes to SprintMbloxTermsActivity and no to
 * TrustCommercePurchaseActivity, and makes the privacy link open a page.
 */
package com.eldevex.android.ui.payment.mblox.sprint;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldevex.android.R;
import com.eldevex.android.ui.payment.TrustCommercePurchaseActivity;
import com.eldevex.android.ui.payment.mblox.MbloxPurchaseActivity;

import org.obtebex.mobile.payment.model.Agreement;
import org.obtebex.mobile.rt.system.MobileDevice;

public class SprintMbloxPurchaseActivity extends MbloxPurchaseActivity {

	@Override
	protected void onCreate(Bundle savedInstance) {
		// super.onCreate inflates the layout, reads the agreement and already calls the
		// initialize() below.
		super.onCreate(savedInstance);

		Intent intent = getIntent();
		// Runs after initialize() and re-reads the same extra, so the text built there used the
		// value that super set.
		if (!intent.getExtras().isEmpty()) {
			this.setAgreement((Agreement) intent
					.getSerializableExtra("mblox_price"));
		}
	}

	@Override
	protected void initialize() {

		// Add the agreement price to the UI
		TextView priceText = (TextView) getView(R.id.mblox_purchase_price_text);
		// No settings lookup here; for example, price 2.5 shows "... Phone Bill for $2.5?".
		priceText.setText("Add to my "
				+ MobileDevice.instance().getCarrierName() + " Phone Bill for $"
				+ getAgreement().getInitiationPrice() + "?");

		// Set the yes button options
		Button okButton = (Button) getView(R.id.mblox_purchase_yes_button);
		// Unlike the parent, this ignores any configured SettingAction and always goes to the
		// terms screen.
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SprintMbloxPurchaseActivity.this,
						SprintMbloxTermsActivity.class);
				intent.putExtra("mblox_price", getAgreement());
				startActivity(intent);
				finish();
			}
		});

		// Set the no button options
		Button cancelButton = (Button) getView(R.id.mblox_purchase_no_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(SprintMbloxPurchaseActivity.this,
						TrustCommercePurchaseActivity.class);
				startActivity(intent);
			}
		});

		Button privacyPolicyButton = (Button) getView(R.id.privacy_policy_link);
		// Here the privacy link stays visible and opens the policy page, whereas the parent hides
		// it.
		privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent("android.intent.action.VIEW", Uri
						.parse("http://www.callguard.example/privacy-policy"));
				startActivity(i);
			}
		});
	}
}
