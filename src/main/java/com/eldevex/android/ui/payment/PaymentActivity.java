/*
 * Collects billing and card details in a form, checks the required fields, and submits a card
 * payment on a background thread. onCreate reads an optional Agreement extra. initialize then
 * builds the header, creates each field section, adds the sections to the layout in a fixed order
 * and registers a receiver for the "PaymentComplete" action. The submit listener validates the
 * fields, disables the button and calls PaymentService.submitPayment with details and
 * configuration built from the form and the agreement. The broadcast listener then opens the main
 * screen on acceptance or re-enables the button.
 */
package com.eldevex.android.ui.payment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.eldevex.android.R;
import com.eldevex.android.service.FlurryEventService;
import com.eldevex.android.service.MbloxUtil;
import com.eldevex.android.ui.MainActivity;
import com.eldevex.android.ui.spinners.CountryStateSpinnerSection;
import com.eldevex.android.ui.spinners.GenericSpinnerSection;
import com.eldevex.android.widgets.progressbar.ProgressBarUtil;

import java.util.Vector;

import org.obtebex.android.AlertDialogs;
import org.obtebex.android.activity.ObtebexActivity;
import org.obtebex.android.payment.service.payment.PaymentService;
import org.obtebex.android.payment.service.persistent.PaymentDetailsStore;
import org.obtebex.android.util.IntentListenerBroadcastReceiver;
import org.obtebex.android.util.intent.IntentListener;
import org.obtebex.android.util.text.Text;
import org.obtebex.mobile.localization.State;
import org.obtebex.mobile.payment.model.Agreement;
import org.obtebex.mobile.payment.model.PaymentConfiguration;
import org.obtebex.mobile.payment.model.PaymentDetails;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PaymentActivity extends ObtebexActivity {
	private static final Logger log = LoggerFactory.getLogger(PaymentActivity.class);

	/**
	 * Header prefix; initialize appends "$", the initiation price and, when present, the renewal
	 * frequency.
	 */
	private static final String PAYMENT_TEXT = "Payment to CallShield for the amount of ";

	private GoogleAnalyticsTracker tracker;
	
	private CountryStateSpinnerSection countrySpinnerSection;
	private GenericSpinnerSection monthExpireSection;
	private GenericSpinnerSection yearExpireSection;

	private NumericValidationInputBoxLayout cvvSection;
	private NumericValidationInputBoxLayout creditCardSection;

	private ValidationInputBoxLayout firstNameSection;
	private ValidationInputBoxLayout lastNameSection;
	private ValidationInputBoxLayout address1Section;
	private ValidationInputBoxLayout citySection;
	private ValidationInputBoxLayout postalCodeSection;

	private LinearLayout address2Section;

	private Button submitButton;
	private Vector validationFields;
	/**
	 * True only when the launching intent carried non-empty extras; it decides whether the header
	 * text is replaced.
	 */
	private boolean hasAgreement;
	private TextView header;

	private Agreement agreement;

	/**
	 * Set in initialize and cleared in onStop after unregistering, so a null value means nothing
	 * is registered.
	 */
	private IntentListenerBroadcastReceiver broadcastReciever;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		setContentView(R.layout.payment);

		Intent intent = getIntent();

		// Any non-empty extras set hasAgreement, and the agreement itself is read under the key
		// "Agreement".
		if (intent.getExtras() != null && !intent.getExtras().isEmpty()) {
			setAgreement((Agreement) intent.getSerializableExtra("Agreement"));
			setHasAgreement(true);
		}

		initialize();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		FlurryEventService.activivate(this);
		
		tracker = GoogleAnalyticsTracker.getInstance();
		// The tracker started here is dispatched and stopped in onDestroy.
		tracker.start("UA-XXXXXXXX-X", this);
	}

	/**
	 * Builds the form once per onCreate; PaymentErrorActivity reuses it through super.onCreate.
	 */
	protected void initialize() {

		TextView paymentHeader = (TextView) getView(R.id.payment_header);

		if (hasAgreement()) {
			Agreement agreement = getAgreement();
			// Example: initiation price 2.99 and renewal frequency "monthly" give "Payment to
			// CallShield for the amount of $2.99 monthly"; a null frequency leaves off the
			// trailing part.
			String paymentText = PAYMENT_TEXT + "$" + agreement.getInitiationPrice();
			String renewalFrequency = agreement.getRenewalFrequency();
			if (!Text.isNull(renewalFrequency)) {
				paymentText += " " + renewalFrequency;
			}
			paymentHeader.setText(paymentText);
		}
		// The header view is stored even without an agreement, in which case it keeps the text
		// from the layout.
		setHeader(paymentHeader);

		final LinearLayout paymentView = (LinearLayout) getView(R.id.payment_layout);

		// The sections must exist before the addView calls below, which read them back through the
		// getters.
		initializeEditSections();
		initializeChoiceSections();

		LayoutInflater inflater = LayoutInflater.from(this);
		// The button row is inflated without a parent and is added as the last row of the form.
		LinearLayout buttonLayout = (LinearLayout) inflater.inflate(R.layout.ok_cancel_button_layout, null);

		Button okButton = (Button) buttonLayout.findViewById(R.id.ok_button);
		Button cancelButton = (Button) buttonLayout.findViewById(R.id.cancel_button);

		okButton.setOnClickListener(new SubmitListener());
		cancelButton.setOnClickListener(new CancelListener());
		setSubmitButton(okButton);

		// The on-screen order follows these calls, so the country and state spinner sits between
		// city and postal code.
		paymentView.addView(getFirstNameSection());
		paymentView.addView(getLastNameSection());
		paymentView.addView(getAddress1Section());
		paymentView.addView(getAddress2Section());
		paymentView.addView(getCitySection());
		paymentView.addView(getCountrySpinnerSection());
		paymentView.addView(getPostalCodeSection());
		paymentView.addView(getCreditCardSection());
		paymentView.addView(getMonthExpireSection());
		paymentView.addView(getYearExpireSection());
		paymentView.addView(getCvvSection());
		paymentView.addView(buttonLayout);

		// The receiver forwards "PaymentComplete" intents to PaymentCompleteListener, which
		// decides between leaving and re-enabling submit.
		setBroadcastReciever(new IntentListenerBroadcastReceiver(new PaymentCompleteListener(), "PaymentComplete"));
		registerReceiver(getBroadcastReciever(), new IntentFilter("PaymentComplete"));
	}

	private void initializeEditSections() {
		Vector validationFields = new Vector();

		ValidationInputBoxLayout firstNameSection = new ValidationInputBoxLayout(this, "First Name", 1);
		validationFields.add(firstNameSection);
		setFirstNameSection(firstNameSection);

		ValidationInputBoxLayout lastNameSection = new ValidationInputBoxLayout(this, "Last Name", 1);
		validationFields.add(lastNameSection);
		setLastNameSection(lastNameSection);

		ValidationInputBoxLayout address1Section = new ValidationInputBoxLayout(this, "Address Line 1", 1);
		validationFields.add(address1Section);
		setAddress1Section(address1Section);

		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout address2Layout = (LinearLayout) inflater.inflate(R.layout.text_edit_layout, null);

		setText(address2Layout, "Address Line 2");
		setAddress2Section(address2Layout);

		ValidationInputBoxLayout citySection = new ValidationInputBoxLayout(this, "City", 1);
		validationFields.add(citySection);
		setCitySection(citySection);

		ValidationInputBoxLayout postalCodeSection = new ValidationInputBoxLayout(this, "Postal Code", 5);
		validationFields.add(postalCodeSection);
		setPostalCodeSection(postalCodeSection);

		NumericValidationInputBoxLayout creditCardSection = new NumericValidationInputBoxLayout(this, "Credit Card", 14);
		validationFields.add(creditCardSection);
		setCreditCardSection(creditCardSection);

		NumericValidationInputBoxLayout cvvSection = new NumericValidationInputBoxLayout(this, "CVV", 3);
		validationFields.add(cvvSection);
		setCvvSection(cvvSection);

		// The list is stored only after all six validated sections are added, in the same order
		// allFieldsValid walks them.
		setValidationFields(validationFields);
	}

	private void initializeChoiceSections() {
		setCountrySpinnerSection(new CountryStateSpinnerSection(this));
		setMonthExpireSection(new GenericSpinnerSection(this, "Expiration Month", R.array.months));
		setYearExpireSection(new GenericSpinnerSection(this, "Expiration Year", R.array.years));

	}

	private void setText(final LinearLayout layout, final String text) {
		TextView sectionText = (TextView) layout.findViewById(R.id.section_text);
		sectionText.setText(text);
	}

	/**
	 * Returns false at the first section whose isValid fails; an empty list returns true.
	 */
	public boolean allFieldsValid() {
		boolean valid = true;
		Vector validFields = getValidationFields();
		for (int i = 0; i < validFields.size(); i++) {
			ValidationInputBoxLayout field = (ValidationInputBoxLayout) validFields.elementAt(i);
			if (!field.isValid()) {
				valid = false;
				break;
			}
		}
		return valid;
	}

	/**
	 * Copies each form value into a new PaymentDetails; the country spinner must have a selected
	 * country and state, or the getCode, getAbbreviation and getName calls throw.
	 */
	protected PaymentDetails createPaymentDetails() {
		PaymentDetails paymentDetails = new PaymentDetails();

		paymentDetails.setFirstName(getFirstNameSection().getText());
		paymentDetails.setLastName(getLastNameSection().getText());
		paymentDetails.setAddressLineOne(getAddress1Section().getText());
		EditText address2Text = (EditText) getAddress2Section().findViewById(R.id.validation_edit);
		paymentDetails.setAddressLineTwo(address2Text.getText().toString());
		paymentDetails.setCity(getCitySection().getText());
		paymentDetails.setCountryCode(getCountrySpinnerSection().getSelectedCountry().getCode());
		paymentDetails.setPostalCode(getPostalCodeSection().getText());
		State state = getCountrySpinnerSection().getSelectedState();
		paymentDetails.setState(state.getAbbreviation());
		paymentDetails.setFullStateName(state.getName());
		paymentDetails.setCreditCardExpirationMonth(getMonthExpireSection().getSelectedValue());
	
		String expirationYear = getYearExpireSection().getSelectedValue();
		// The short year drops the first two characters, so a four-digit year keeps its last two
		// digits while setFullYear keeps all four.
		paymentDetails.setCreditCardExpirationYear(expirationYear.substring(2));
		paymentDetails.setFullYear(expirationYear); 
		paymentDetails.setCreditCardNumber(getCreditCardSection().getText());
		paymentDetails.setCreditCardVerificationCode(getCvvSection().getText());

		// When earlier details are stored, their order id is carried into this submission;
		// otherwise no order id is set.
		PaymentDetails savedDetails = PaymentDetailsStore.instance().load();

		if (savedDetails != null) {
			paymentDetails.setOrderId(savedDetails.getOrderId());
		}

		return paymentDetails;
	}

	/**
	 * Charges the agreement's renewal price, not the initiation price shown in the header;
	 * getAgreement() must be non-null here or the first agreement call throws
	 * NullPointerException.
	 */
	protected PaymentConfiguration createPaymentConfiguration() {
		PaymentConfiguration paymentConfiguration = new PaymentConfiguration();
		Agreement agreement = getAgreement();

		paymentConfiguration.setRecipientName("CallShield");
		paymentConfiguration.setCharge(agreement.getRenewalPrice());
		paymentConfiguration.setApplicationCode("eldevex_android");
		paymentConfiguration.setAgreementCode(agreement.getCode());
		paymentConfiguration.setAgreementFrequency(agreement.getRenewalFrequency());
		paymentConfiguration.setSuccessMessage("Thank You! Your subscription has been successfully processed. To view or update your account details, visit callshield.example");

		return paymentConfiguration;
	}

	@Override
	protected void onStop() {
		super.onStop();

		FlurryEventService.deactivate(this);
		
		// The null check and reset keep a second onStop from unregistering the same receiver
		// twice.
		if (getBroadcastReciever() != null) {
			unregisterReceiver(getBroadcastReciever());
			setBroadcastReciever(null);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The tracker is null when onStart never ran, so there is nothing to dispatch.
		if(tracker != null) {
			tracker.dispatch();
			tracker.stop();
		}
	}

	/**
	 * Posts to the UI thread because SubmitListener calls this from its worker thread, where views
	 * must not be touched directly.
	 */
	protected void toggleSubmitPaymentButton(final boolean enabled) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getSubmitButton().setEnabled(enabled);
			}
		});
	}

	protected void setFirstNameSection(ValidationInputBoxLayout firstNameSection) {
		this.firstNameSection = firstNameSection;
	}

	protected ValidationInputBoxLayout getFirstNameSection() {
		return firstNameSection;
	}

	protected void setLastNameSection(ValidationInputBoxLayout lastNameSection) {
		this.lastNameSection = lastNameSection;
	}

	protected ValidationInputBoxLayout getLastNameSection() {
		return lastNameSection;
	}

	protected void setAddress1Section(ValidationInputBoxLayout address1Section) {
		this.address1Section = address1Section;
	}

	protected ValidationInputBoxLayout getAddress1Section() {
		return address1Section;
	}

	protected void setAddress2Section(LinearLayout address2Section) {
		this.address2Section = address2Section;
	}

	protected LinearLayout getAddress2Section() {
		return address2Section;
	}

	protected void setCitySection(ValidationInputBoxLayout citySection) {
		this.citySection = citySection;
	}

	protected ValidationInputBoxLayout getCitySection() {
		return citySection;
	}

	protected void setPostalCodeSection(ValidationInputBoxLayout postalCodeSection) {
		this.postalCodeSection = postalCodeSection;
	}

	protected ValidationInputBoxLayout getPostalCodeSection() {
		return postalCodeSection;
	}

	protected void setCreditCardSection(NumericValidationInputBoxLayout creditCardSection) {
		this.creditCardSection = creditCardSection;
	}

	protected NumericValidationInputBoxLayout getCreditCardSection() {
		return creditCardSection;
	}

	protected void setCvvSection(NumericValidationInputBoxLayout cvvSection) {
		this.cvvSection = cvvSection;
	}

	protected NumericValidationInputBoxLayout getCvvSection() {
		return cvvSection;
	}

	protected void setCountrySpinnerSection(CountryStateSpinnerSection countrySpinnerSection) {
		this.countrySpinnerSection = countrySpinnerSection;
	}

	protected CountryStateSpinnerSection getCountrySpinnerSection() {
		return countrySpinnerSection;
	}

	protected void setMonthExpireSection(GenericSpinnerSection monthExpireSection) {
		this.monthExpireSection = monthExpireSection;
	}

	protected GenericSpinnerSection getMonthExpireSection() {
		return monthExpireSection;
	}

	protected void setYearExpireSection(GenericSpinnerSection yearExpireSection) {
		this.yearExpireSection = yearExpireSection;
	}

	protected GenericSpinnerSection getYearExpireSection() {
		return yearExpireSection;
	}

	protected void setAgreement(Agreement agreement) {
		this.agreement = agreement;
	}

	protected Agreement getAgreement() {
		return agreement;
	}

	private void setValidationFields(Vector validationFields) {
		this.validationFields = validationFields;
	}

	private Vector getValidationFields() {
		return validationFields;
	}

	private void setSubmitButton(Button submitButton) {
		this.submitButton = submitButton;
	}

	public Button getSubmitButton() {
		return submitButton;
	}

	protected void setHeader(TextView header) {
		this.header = header;
	}

	protected TextView getHeader() {
		return header;
	}

	private void setHasAgreement(boolean hasAgreement) {
		this.hasAgreement = hasAgreement;
	}

	private boolean hasAgreement() {
		return hasAgreement;
	}

	private void setBroadcastReciever(IntentListenerBroadcastReceiver broadcastReciever) {
		this.broadcastReciever = broadcastReciever;
	}

	private IntentListenerBroadcastReceiver getBroadcastReciever() {
		return broadcastReciever;
	}

	private class PaymentCompleteListener implements IntentListener {

		@Override
		public void onIntent(final Intent intent) {
			// A missing "PaymentKey" extra defaults to false and is handled as a refused payment.
			boolean paymentAccepted = intent.getBooleanExtra("PaymentKey", false);

			if (paymentAccepted) {
				log.info("The payment was accepted, starting the main Activity.");

				Intent pushIntent = new Intent(PaymentActivity.this, MainActivity.class);
				startActivity(pushIntent);
				// Closing this screen after starting MainActivity keeps back from returning to the
				// form.
				finish();
			} else {
				log.warn("The payment was not accepted.");
				// A refused payment re-enables submit so the user can correct the fields and
				// retry.
				toggleSubmitPaymentButton(true);
			}
		}
	}

	private class CancelListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			finish();
		}
	}

	private class SubmitListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// The click is logged to both analytics services before validation, so attempts with
			// invalid fields are counted too.
			FlurryEventService.logEvent("CC PURCHASE CLICK");
			tracker.trackEvent("PAYMENT", "CC PURCHASE CLICK", "CC PURCHASE CLICK", 0);
			if (allFieldsValid()) {
				// A disabled button means a submission is in progress, so the click starts no new
				// thread.
				if (getSubmitButton().isEnabled()) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							toggleSubmitPaymentButton(false);

							ProgressBarUtil.updateProgressBar("Submitting payment...", PaymentActivity.this);

							// When a carrier-billed subscription is active, it is cancelled before
							// the card is charged.
							if(MbloxUtil.mbloxActive()) {
								ProgressBarUtil.updateProgressBar("Cancelling Carrier Subscription...", PaymentActivity.this);
								PaymentService.cancelMbloxSubscription(false, PaymentActivity.this);
							}

							// Both builders read the form from this worker thread; on a 2xx code
							// the button stays disabled until PaymentCompleteListener re-enables
							// it or the screen closes.
							int responseCode = PaymentService.submitPayment(createPaymentDetails(), createPaymentConfiguration(), PaymentActivity.this);

							// Re-enable the button unless the server answered with a 2xx code
							if (responseCode < 200 || responseCode >= 300) {
								toggleSubmitPaymentButton(true);
							}
						}
					}).start();
				}
			} else {
				// With any required field invalid, only the alert is shown and nothing is
				// submitted.
				AlertDialogs.inform("All fields must be valid before continuing.", PaymentActivity.this);
			}
		}
	}

}
