/*
 * Shows a phone-bill purchase prompt for an Agreement and routes the user onward. onCreate takes
 * the agreement from the "mblox_price" intent extra or from MbloxUtil. It then either hands off to
 * SprintMbloxPurchaseActivity, when the normalized carrier name matches neither of the two names
 * checked, or calls the overridable initialize() to build the screen. The yes button runs a
 * configured SettingAction or opens MbloxTermsActivity with the same agreement, and the no button
 * switches to TrustCommercePurchaseActivity.
 */
package com.eldevex.android.ui.payment.mblox;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldevex.android.R;
import com.eldevex.android.service.SettingActionUtil;
import com.eldevex.android.service.store.ApplicationSettingStore;
import com.eldevex.android.ui.AbstractActivity;
import com.eldevex.android.ui.payment.TrustCommercePurchaseActivity;
import com.eldevex.android.ui.payment.mblox.sprint.SprintMbloxPurchaseActivity;
import com.eldevex.common.model.ApplicationSettings;
import com.eldevex.common.model.SettingAction;
import com.eldevex.common.service.MbloxUtil;

import org.obtebex.mobile.payment.model.Agreement;
import org.obtebex.mobile.rt.system.MobileDevice;
import org.obtebex.mobile.util.CarrierNameUtil;
import org.obtebex.mobile.util.text.Text;

public class MbloxPurchaseActivity extends AbstractActivity {

	/**
	 * Set in onCreate before initialize() reads it, and forwarded to the next screen under the
	 * "mblox_price" extra key.
	 */
	private Agreement agreement;

	@Override
	protected void onCreate(Bundle savedInstance){
		super.onCreate(savedInstance);
		setContentView(R.layout.mblox_purchase);

		Intent intent = getIntent();

		// Any non-empty extras bundle is assumed to hold the agreement; otherwise the default
		// agreement from MbloxUtil is used.
		if (intent.getExtras() != null && !intent.getExtras().isEmpty()) {
			setAgreement((Agreement) intent.getSerializableExtra("mblox_price"));
		} else {
			setAgreement(MbloxUtil.getMbloxAgreement());
		}

		String carrierName = MobileDevice.instance().getCarrierName();
		carrierName = CarrierNameUtil.getNormalizedCarrierName(carrierName);

		// The instanceof test keeps SprintMbloxPurchaseActivity, whose onCreate calls this one,
		// from redirecting to itself in a loop; for that subclass this falls through to its own
		// initialize().
		if (!Text.equals(carrierName, "T-Mobile")
				&& !Text.equals(carrierName, "AT&T")
				&& !(this instanceof SprintMbloxPurchaseActivity)) {

			Intent pushIntent = new Intent(this,
					SprintMbloxPurchaseActivity.class);
			pushIntent.putExtra("mblox_price", getAgreement());
			startActivity(pushIntent);
			// finish() removes this screen so it is not left under the redirected one.
			finish();

		} else {
			initialize();
		}

	}

	/**
	 * This method will setup the UI
	 */
	protected void initialize() {
		final ApplicationSettings appSettings = ApplicationSettingStore
				.instance().load();

		// Add the agreement price to the UI
		TextView priceText = (TextView) getView(R.id.mblox_purchase_price_text);
		String screenDescription = appSettings.getPaymentScreenDescription();
		// Fallback when the settings give no description. For example, price 4.99 gives "... Phone
		// Bill for $4.99?", while 5.0 prints as "$5.0" because the double is concatenated as is.
		// The carrier here is the raw name, not the normalized one tested in onCreate.
		if (Text.isNull(screenDescription)) {
			screenDescription = "Add to my "
					+ MobileDevice.instance().getCarrierName()
					+ " Phone Bill for $"
					+ getAgreement().getInitiationPrice() + "?";
		}
		priceText.setText(screenDescription);

		// Set the yes button options
		Button okButton = (Button) getView(R.id.mblox_purchase_yes_button);
		// Only a setting that Text.isNull rejects leaves the layout's own button text in place.
		if (!Text.isNull(appSettings.getPaymentScreenButtonOneText())) {
			okButton.setText(appSettings.getPaymentScreenButtonOneText());
		}
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SettingAction nextSettingAction = appSettings
						.getPaymentScreenButtonOneAction();
				// Next setting action exists, so don't go through mblox flow
				if (nextSettingAction != null) {
					SettingActionUtil.triggerSettingAction(nextSettingAction,
							MbloxPurchaseActivity.this);
				} else {
					Intent intent = new Intent(MbloxPurchaseActivity.this,
							MbloxTermsActivity.class);
					intent.putExtra("mblox_price", getAgreement());
					startActivity(intent);
					finish();
				}
			}
		});

		// Set the no button options
		Button cancelButton = (Button) getView(R.id.mblox_purchase_no_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// finish() only schedules the close, so the startActivity that follows still runs.
				finish();
				Intent intent = new Intent(MbloxPurchaseActivity.this,
						TrustCommercePurchaseActivity.class);
				startActivity(intent);
			}
		});

		Button privacyPolicyButton = (Button) getView(R.id.privacy_policy_link);
		// Hidden on this screen; the SprintMbloxPurchaseActivity override gives the same button a
		// click handler instead.
		privacyPolicyButton.setVisibility(View.GONE);

	}

	/**
	 * Blocks the Android back button on this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes KEYCODE_BACK, so the user must leave through the yes or no
		// button; other keys get the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Sets the agreement
	 * 
	 * @param agreement
	 */
	protected void setAgreement(Agreement agreement) {
		this.agreement = agreement;
	}

	/**
	 * Retrieves the agreement
	 * 
	 * @return
	 */
	protected Agreement getAgreement() {
		return agreement;
	}

}
