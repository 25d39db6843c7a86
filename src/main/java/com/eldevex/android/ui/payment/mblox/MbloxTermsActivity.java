/*
 * Terms-confirmation screen for an Agreement received in the "mblox_price" extra. onStart and
 * onStop bracket the FlurryEventService session, and the GoogleAnalyticsTracker is started in
 * onStart and dispatched and stopped in onDestroy. Accepting runs verifyPhoneNumber and
 * verifyTermsAccepted, which subclasses override. When both pass, it disables the accept button,
 * logs the click and shows CONFIRMATION_MESSAGE with an MBloxAcceptRunnable carrying the agreement
 * code. Back is blocked, and decline just finishes.
 */
package com.eldevex.android.ui.payment.mblox;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.eldevex.android.R;
import com.eldevex.android.service.FlurryEventService;
import com.eldevex.android.widgets.MBloxAcceptRunnable;

import org.obtebex.android.AlertDialogs;
import org.obtebex.android.activity.ObtebexActivity;
import org.obtebex.mobile.payment.model.Agreement;

public class MbloxTermsActivity extends ObtebexActivity {

	/**
	 * Shown in the OK dialog whose runnable is the MBloxAcceptRunnable.
	 */
	public static final String CONFIRMATION_MESSAGE = "A text message will be sent to you momentarily to confirm your payment. "
			+ "You must reply Yes to the text message in order to complete this process."
			+ "\n\n" + "Thank you.";

	protected Agreement agreement;

	/**
	 * Assigned in onStart, so it is only usable once the activity has started; AcceptClickListener
	 * and onDestroy both rely on that.
	 */
	GoogleAnalyticsTracker tracker;

	@Override
	protected void onStart() {
		super.onStart();
		FlurryEventService.activivate(this);
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start("UA-XXXXXXXX-X", this);
	}

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		setContentView(R.layout.mblox_terms);

		Intent intent = getIntent();
		// With empty extras the agreement stays null, yet AcceptClickListener later reads
		// getAgreement().getCode().
		if (!intent.getExtras().isEmpty()) {
			this.setAgreement((Agreement) intent
					.getSerializableExtra("mblox_price"));
		}

		initialize();

	}

	/**
	 * Private, so SprintMbloxTermsActivity's own initialize does not replace it; for that subclass
	 * both run, this one first.
	 */
	private void initialize() {

		Button linkButton = (Button) getView(R.id.mblox_terms_link_button);
		linkButton.setText("http://www.callguard.example/terms-use");
		linkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent("android.intent.action.VIEW", Uri
						.parse("http://www.callguard.example/terms-use"));
				startActivity(i);
			}
		});

		Button acceptButton = (Button) getView(R.id.mblox_terms_yes_button);
		acceptButton.setOnClickListener(new AcceptClickListener());

		Button declineButton = (Button) getView(R.id.mblox_terms_no_button);
		declineButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Checks to see whether the user has accepted the terms of use
	 * 
	 * @return true if the user has accepted the terms and conditions
	 */
	protected boolean verifyTermsAccepted() {
		// Nothing to check on this layout, so it returns true; SprintMbloxTermsActivity overrides
		// it with the check-box state.
		return true;
	}

	/**
	 * Checks to see whether the phone number entered matches the phone's phone
	 * number
	 * 
	 * @return
	 */
	protected boolean verifyPhoneNumber() {
		// Returns true here; SprintMbloxTermsActivity overrides it with a comparison of entered
		// and device digits.
		return true;
	}

	/**
	 * Public and non-static so subclasses can attach it to their own accept button, and it reaches
	 * them through the overridable verify methods and toggleAcceptButton.
	 */
	public class AcceptClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// verifyPhoneNumber is checked first, so a wrong number is reported even when the
			// terms are also unaccepted.
			if (verifyPhoneNumber() && verifyTermsAccepted()) {
				// Disabling the button before the dialog keeps a second tap from starting another
				// confirmation.
				toggleAcceptButton(false);
				FlurryEventService.logEvent("CARRIER BILLING PURCHASE CLICK");
				tracker.trackEvent("PAYMENT",
						"CARRIER BILLING PURCHASE CLICK",
						"CARRIER BILLING PURCHASE CLICK", 0);
				AlertDialogs.askOk(
						MbloxTermsActivity.this,
						CONFIRMATION_MESSAGE,
						new MBloxAcceptRunnable(true, getAgreement().getCode(),
								MbloxTermsActivity.this));
			} else if (!verifyPhoneNumber()) {
				AlertDialogs
						.inform("The phone number you provided is incorrect",
								MbloxTermsActivity.this);
			} else {
				AlertDialogs
						.inform("You must accept the terms and conditions of the CallGuard application",
								MbloxTermsActivity.this);
			}
		}
	}

	protected void toggleAcceptButton(final boolean enabled) {
		// Posted to the UI thread so it may be called from any thread; the button id belongs to
		// this layout, which is why the subclass overrides this.
		runOnUiThread(new Runnable() {
			public void run() {
				Button acceptButton = (Button) getView(R.id.mblox_terms_yes_button);
				acceptButton.setEnabled(enabled);
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryEventService.deactivate(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tracker.dispatch();
		tracker.stop();
	}

	/**
	 * Blocks the Android back button on this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same back-key block as MbloxPurchaseActivity: returning true consumes the key.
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
