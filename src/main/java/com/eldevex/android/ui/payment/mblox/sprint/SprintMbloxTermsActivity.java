/*
 * Terms screen for SprintMbloxPurchaseActivity that adds a phone-number field and a terms check
 * box on its own layout. onCreate lets MbloxTermsActivity set up first, then swaps the layout and
 * runs a private initialize. That method fills the price and help text from the agreement and the
 * normalized carrier name, prefills the number, pre-checks the box and wires the buttons,
 * attaching the inherited AcceptClickListener to its accept button. The overrides of
 * verifyPhoneNumber, verifyTermsAccepted and toggleAcceptButton make that listener read and update
 * this layout's views.
 */
package com.eldevex.android.ui.payment.mblox.sprint;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevex.android.R;
import com.eldevex.android.service.NumbersUtil;
import com.eldevex.android.ui.payment.mblox.MbloxTermsActivity;

import java.util.regex.Pattern;

import org.obtebex.mobile.payment.model.Agreement;
import org.obtebex.mobile.rt.system.MobileDevice;
import org.obtebex.mobile.util.CarrierNameUtil;
import org.obtebex.mobile.util.text.Text;

public class SprintMbloxTermsActivity extends MbloxTermsActivity {

	/**
	 * Fragments joined around the price and carrier name: the INFO pair builds the summary line
	 * and the BULLET pair builds the first bullet.
	 */
	private static final String PRICE_INFO_1 = " per month will be added to your ";
	private static final String PRICE_BULLET_1 = " will be added to your ";

	private static final String PRICE_INFO_2 = " phone bill or deducted from your pre-paid balance";
	private static final String PRICE_BULLET_2 = " phone bill each month";

	private static final String HELP_BULLET = "\ufffd For more information or <b>HELP</b> go to ";
	/**
	 * Used both as display text and as the regex that Linkify matches, so changing it changes
	 * both.
	 */
	private static final String HELP_URL = "m.callguard.example";

	@Override
	protected void onCreate(Bundle savedInstance) {
		// super.onCreate already inflated the base layout, read the extra and wired that layout's
		// buttons; the setContentView below replaces that hierarchy, so only views from this
		// layout remain.
		super.onCreate(savedInstance);
		setContentView(R.layout.sprint_mblox_terms_layout);

		Intent intent = getIntent();
		if (!intent.getExtras().isEmpty()) {
			this.setAgreement((Agreement) intent
					.getSerializableExtra("mblox_price"));
		}

		initialize();

	}

	/**
	 * This method will setup the UI
	 */
	private void initialize() {

		// This initialize is private and separate from the parent's private one; both run, the
		// parent's first.
		double initiationPrice = getAgreement().getInitiationPrice();
		String carrierName = CarrierNameUtil
				.getNormalizedCarrierName(MobileDevice.instance()
						.getCarrierName());

		// Set the price on the agreement page
		TextView priceInfoText = (TextView) getView(R.id.sprint_mblox_price_info);
		// For price 2.99 this reads "$2.99 per month will be added to your <carrier> phone bill or
		// deducted from your pre-paid balance", with the amount in bold.
		priceInfoText.setText(Html.fromHtml("<b>$" + initiationPrice + "</b>"
				+ SprintMbloxTermsActivity.PRICE_INFO_1 + carrierName
				+ SprintMbloxTermsActivity.PRICE_INFO_2));

		// Set the price on the bullet points
		TextView priceBullet1 = (TextView) getView(R.id.mblox_terms_bullet_1);
		priceBullet1.setText(Html.fromHtml("\ufffd <b>$"
				+ initiationPrice + "</b>"
				+ SprintMbloxTermsActivity.PRICE_BULLET_1 + carrierName
				+ SprintMbloxTermsActivity.PRICE_BULLET_2));

		// Set the help URL
		TextView termBullet2 = (TextView) getView(R.id.mblox_terms_bullet_2);
		termBullet2
				.setText(Html.fromHtml(SprintMbloxTermsActivity.HELP_BULLET
						+ SprintMbloxTermsActivity.HELP_URL));

		// Make the help url clickable
		Pattern wordSearch = Pattern
				.compile(SprintMbloxTermsActivity.HELP_URL);
		Linkify.addLinks(termBullet2, wordSearch, "http://");

		// Set the default phone number
		EditText phoneNumberNewText = (EditText) getView(R.id.sprint_mblox_phone_number);
		// Prefilled with the same NumbersUtil.getLast10Digits reduction that verifyPhoneNumber
		// applies, so an untouched field matches.
		phoneNumberNewText.setText(NumbersUtil.getLast10Digits(MobileDevice
				.instance().getPhoneNumber()));

		CheckBox termsNewCheckbox = (CheckBox) getView(R.id.sprint_mblox_terms_checkbox);
		// Pre-checked, so verifyTermsAccepted passes unless the user clears the box.
		termsNewCheckbox.setChecked(true);

		Button acceptButton = (Button) getView(R.id.mblox_sprint_terms_accept_button);
		// Inherited listener; through the overrides below it checks this layout's field and box.
		acceptButton.setOnClickListener(new AcceptClickListener());

		Button declineButton = (Button) getView(R.id.mblox_sprint_terms_decline_button);
		declineButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		Button privacyPolicyButton = (Button) getView(R.id.privacy_policy_link);
		privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent("android.intent.action.VIEW", Uri
						.parse("http://www.callguard.example/privacy-policy"));
				startActivity(i);
			}
		});

		Button linkButton = (Button) getView(R.id.mblox_terms_link_button);
		linkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent("android.intent.action.VIEW", Uri
						.parse("http://www.callguard.example/terms-use"));
				startActivity(i);
			}
		});

	}

	/**
	 * Checks to see if the phone number entered matches the device's phone
	 * number.
	 */
	@Override
	protected boolean verifyPhoneNumber() {
		// Both numbers go through the same NumbersUtil.getLast10Digits call before Text.equals
		// compares them, so any difference that reduction removes does not count.
		EditText phoneNumberNewText = (EditText) getView(R.id.sprint_mblox_phone_number);
		String realPhoneNumber = NumbersUtil.getLast10Digits(MobileDevice
				.instance().getPhoneNumber());
		String enteredPhoneNumber = NumbersUtil.getLast10Digits(phoneNumberNewText
				.getText().toString());
		return Text.equals(realPhoneNumber, enteredPhoneNumber);
	}

	/**
	 * Checks to see if the terms have been accepted
	 */
	@Override
	protected boolean verifyTermsAccepted() {
		CheckBox termsNewCheckbox = (CheckBox) getView(R.id.sprint_mblox_terms_checkbox);
		// True only while the box is checked.
		return termsNewCheckbox.isChecked();
	}

	@Override
	protected void toggleAcceptButton(final boolean enabled) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Uses this layout's accept button id, which differs from the one the parent
				// toggles.
				Button acceptButton = (Button) getView(R.id.mblox_sprint_terms_accept_button);
				acceptButton.setEnabled(enabled);
			}
		});
	}
}
