/*
 * Shows a post-registration purchase prompt in one of two modes, chosen from stored application
 * settings: a configured description with settings-driven buttons, or a list of payment choices
 * built from agreements fetched in the background. onCreate picks the mode and wires the views. In
 * the choices mode, onStart starts one background request; setupChoices stores the agreements in
 * fields and then builds the radio buttons on the UI thread. The submit listener maps the checked
 * radio id to credit card payment, carrier billing confirmation or closing the screen. The view
 * fields must be set in onCreate before onStart or any listener uses them.
 */
package com.eldevex.android.ui.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldevex.android.R;
import com.eldevex.android.service.MbloxUtil;
import com.eldevex.android.service.SettingActionUtil;
import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.service.store.ApplicationSettingStore;
import com.eldevex.android.ui.AbstractActivity;
import com.eldevex.android.widgets.MBloxAcceptRunnable;
import com.eldevex.common.model.ApplicationSettings;
import com.eldevex.common.model.SettingAction;

import java.util.List;

import org.obtebex.android.AlertDialogs;
import org.obtebex.android.payment.service.agreement.AgreementService;
import org.obtebex.android.util.text.Text;
import org.obtebex.mobile.payment.model.Agreement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PostRegistrationPurchaseActivity extends AbstractActivity {

	private static Logger log = LoggerFactory.getLogger(PostRegistrationPurchaseActivity.class);

	private static final String PAY_BY_CC = "Pay by Credit Card Now";
	private static final String ADD_TO_PHONE_BILL = "Add to My Phone bill now for $2.99/month";
	private static final String CONTINUE = "Continue with my Free 7 Day Trial";

	/**
	 * Radio ids assigned in setupChoices: the credit card button gets 0, carrier billing gets 1,
	 * and the continue button gets 2, which the submit listener handles in its fallback branch.
	 */
	private static final int CREDIT_CARD_ID = 0;
	private static final int CARRIER_BILLING_ID = 1;

	private RadioGroup radioGroup;
	/**
	 * Non-carrier agreement from the request; it is written on the background thread in
	 * setupChoices and read on the UI thread, and it stays null until that request returns one.
	 */
	private Agreement agreement;
	/**
	 * Agreement whose code contains "mblox"; it stays null unless the request returned one, and
	 * without it the carrier billing choice does nothing.
	 */
	private Agreement mbloxAgreement;
	/** Whether an agreement request has been started. */
	private boolean loadingAgreement;
	private Button submitButton;
	private TextView waitingText;

	@Override
	protected void onCreate(Bundle savedInstance) {
		// nag only supports the 2nd loading nag screen
		ApplicationSettings appSettings = ApplicationSettingStore.instance().load();
		// Any value other than 2 closes the screen at once, before the layout is set, so none of
		// the view fields are filled.
		if(appSettings.getShouldHaveNagScreen().getSetting() != 2){
			finish();
		}
		else {

			super.onCreate(savedInstance);
			// Records the nag as shown as soon as the screen is built, before the user picks
			// anything.
			PreferenceService.setNagShown(true, this.getApplicationContext());

			this.setContentView(R.layout.post_registration_purchase);

			RadioGroup radioGroup = (RadioGroup) this.getView(R.id.payment_group);

			this.setRadioGroup(radioGroup);
			TextView waitingText = (TextView) this.getView(R.id.purchase_retrieving);
			this.setWaitingText(waitingText);

			Button submitButton = (Button) this.getView(R.id.submit_button);

			String buttonOneText = appSettings.getNagButtonOneText();
			// Without configured text the button keeps the label from the layout.
			if(!Text.isNull(buttonOneText)){
				submitButton.setText(buttonOneText);
			}
			submitButton.setOnClickListener(new SubmitButtonListener());

			this.setSubmitButton(submitButton);

			String nagDescription = appSettings.getNagScreenDescription();
			// A configured description selects the custom mode: the radio group and its prompt
			// stay hidden, and the submit button stays visible to run the configured action.
			// Without a description, the waiting text shows until onStart loads the agreements.
			if(!Text.isNull(nagDescription)){
				TextView descriptionView = (TextView) this.getView(R.id.post_registration_description);
				descriptionView.setText(nagDescription);
				this.showCustomUI();
			}
			else {
				this.hideAgreements();
			}

			final Button nagButtonTwo = (Button) this.getView(R.id.post_registration_button_2);
			String nagButtonTwoText = appSettings.getNagButtonTwoText();
			// Button two gets a listener only when its text is configured; otherwise it is removed
			// from the layout entirely.
			if(!Text.isNull(nagButtonTwoText)){
				nagButtonTwo.setText(nagButtonTwoText);
				nagButtonTwo.setOnClickListener(new NagButtonTwoListener());
			}
			else {
				nagButtonTwo.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onStart(){

		super.onStart();
		ApplicationSettings appSettings = ApplicationSettingStore.instance().load();
		// Agreements are only loaded in the choices mode, that is, when no nag description is
		// configured.
		if(Text.isNull(appSettings.getNagScreenDescription())){
			if(this.getAgreement() == null){
				// If the Agreement has not yet been retrieved, retrieve
				// the agreement on a seperate thread and then show the
				// payment options once it is available
				// A request already running is not started twice.
				if(loadingAgreement){
					return;
				}
				// The flag is never cleared, so each activity instance starts at most one request,
				// and later starts return above without requesting again.
				loadingAgreement = true;
				new Thread(new Runnable() {

					public void run() {

						setupChoices();
					}
				}).start();
			}
			else {
				// Reached on a restart after the agreement arrived; the radio buttons already
				// exist, so only visibility changes.
				this.showChoices();
			}
		}
	}

	/**
	 * Runs off the UI thread so that requestAgreements may block; only the view work is posted
	 * back with runOnUiThread.
	 */
	private void setupChoices(){

		// get the pre-payment agreements
		List agreements = AgreementService.requestAgreements(true, "registration");

		// Each agreement whose code contains "mblox" goes to the carrier field and every other one
		// goes to the credit card field; with several of one kind, the last in the list wins.
		for(int i=0; i < agreements.size(); i++){
			Agreement nextAgreement = (Agreement) agreements.get(i);

			if(nextAgreement.getCode().contains("mblox")){

				this.setMbloxAgreement(nextAgreement);
			}
			else {

				this.setAgreement(nextAgreement);
			}
		}

		this.runOnUiThread(new Runnable(){

			public void run() {

				int choiceNumber = 0;
				RadioGroup radioGroup = getRadioGroup();
				final Agreement registrationSpecialAgreement = getAgreement();
				// Hidden buttons are still added, so the ids and positions stay fixed at 0, 1 and
				// 2 whatever is shown.
				RadioButton agreementButton = new RadioButton(PostRegistrationPurchaseActivity.this);
				agreementButton.setId(choiceNumber);

				if(registrationSpecialAgreement != null){
					final String agreementString = registrationSpecialAgreement.toString();

					log.info("Received agreement: " + agreementString);
					agreementButton.setText(PAY_BY_CC + " " + agreementString);
				}
				else {
					agreementButton.setVisibility(View.GONE);
				}

				// Post-increment: the button is added at index 0, then choiceNumber becomes 1.
				radioGroup.addView(agreementButton, choiceNumber++);

				RadioButton carrierBillingButton = new RadioButton(PostRegistrationPurchaseActivity.this);
				// Takes id 1 and leaves choiceNumber at 2, so the add below uses index 2 - 1 = 1.
				carrierBillingButton.setId(choiceNumber++);
				if(MbloxUtil.mbloxSupported()){
					carrierBillingButton.setText(ADD_TO_PHONE_BILL);
				}
				else {
					carrierBillingButton.setVisibility(View.GONE);
				}
				radioGroup.addView(carrierBillingButton, choiceNumber - 1);

				RadioButton continueButton = new RadioButton(PostRegistrationPurchaseActivity.this);
				continueButton.setText(CONTINUE);
				// Id 2 matches neither CREDIT_CARD_ID nor CARRIER_BILLING_ID, so choosing it ends
				// the screen in the submit listener.
				continueButton.setId(choiceNumber);
				radioGroup.addView(continueButton, choiceNumber);

				// Called even when no credit card agreement arrived, so the carrier and continue
				// choices still appear.
				showChoices();
			}
		});
	}

	private void showChoices(){

		this.getWaitingText().setVisibility(View.GONE);
		this.getRadioGroup().setVisibility(View.VISIBLE);
		this.getSubmitButton().setVisibility(View.VISIBLE);
	}

	private void hideAgreements(){

		this.getWaitingText().setVisibility(View.VISIBLE);
		this.getRadioGroup().setVisibility(View.GONE);
		this.getSubmitButton().setVisibility(View.GONE);
	}

	/**
	 * Unlike hideAgreements, this leaves the submit button visible, because in the custom mode it
	 * triggers the configured button-one action.
	 */
	private void showCustomUI(){

		TextView optionText = (TextView) this.getView(R.id.post_registration_select_text);
		optionText.setVisibility(View.GONE);
		this.getWaitingText().setVisibility(View.GONE);
		this.getRadioGroup().setVisibility(View.GONE);
	}

	private class SubmitButtonListener implements View.OnClickListener{

		public void onClick(View view) {

			ApplicationSettings appSettings = ApplicationSettingStore.instance().load();
			SettingAction nagButtonOneAction = appSettings.getNagButtonOneAction();
			// The configured action fires only in the custom mode; the selection check below runs
			// in either mode.
			if(!Text.isNull(appSettings.getNagScreenDescription()) && nagButtonOneAction != null){

				SettingActionUtil.triggerSettingAction(nagButtonOneAction, PostRegistrationPurchaseActivity.this);
			}

			int id = getRadioGroup().getCheckedRadioButtonId();
			// -1 means no radio button is checked.
			if(id < 0){

				AlertDialogs.inform("Please select an option to continue.", PostRegistrationPurchaseActivity.this);
			}
			else if(id == CREDIT_CARD_ID) {

				Intent intent = new Intent(PostRegistrationPurchaseActivity.this, PaymentActivity.class);
				// Passes the credit card agreement stored by setupChoices under the key
				// "Agreement".
				intent.putExtra("Agreement", getAgreement());
				startActivity(intent);
			}
			else if(id == CARRIER_BILLING_ID){

				Agreement mblox = getMbloxAgreement();
				// With no carrier agreement the click does nothing.
				if(mblox != null){
					String message = "A text message will be sent to you momentarily to confirm your payment. You must reply Yes to the text message in order to complete this process.\n\nThank you.";

					AlertDialogs.askOk(PostRegistrationPurchaseActivity.this, message, new MBloxAcceptRunnable(true, getMbloxAgreement().getCode(), PostRegistrationPurchaseActivity.this));
				}
			}
			else {

				log.info("The seleciton id " + id + " was not equal to the credit card or carrier billing option. Continuing with trial.");
				// The continue choice, id 2, lands here and ends the screen so the trial goes on.
				finish();
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		// No options for this screen
		return true;
	}

	private class NagButtonTwoListener implements View.OnClickListener {

		public void onClick(View view) {

			ApplicationSettings appSettings = ApplicationSettingStore.instance().load();
			SettingAction nagButtonTwoAction = appSettings.getNagButtonTwoAction();
			// Same condition as button one; this listener is only attached when button two text is
			// configured.
			if(!Text.isNull(appSettings.getNagScreenDescription()) && nagButtonTwoAction != null){

				SettingActionUtil.triggerSettingAction(nagButtonTwoAction, PostRegistrationPurchaseActivity.this);
			}
		}
	}

	private void setRadioGroup(RadioGroup radioGroup){
		this.radioGroup = radioGroup;
	}

	private RadioGroup getRadioGroup(){
		return this.radioGroup;
	}

	private void setAgreement(Agreement agreement){
		this.agreement = agreement;
	}

	private Agreement getAgreement(){
		return this.agreement;
	}

	private void setSubmitButton(Button submitButton){
		this.submitButton = submitButton;
	}

	private Button getSubmitButton(){
		return this.submitButton;
	}

	private void setWaitingText(TextView waitingText){
		this.waitingText = waitingText;
	}

	private TextView getWaitingText(){
		return this.waitingText;
	}

	private void setMbloxAgreement(Agreement mbloxAgreement){
		this.mbloxAgreement = mbloxAgreement;
	}

	private Agreement getMbloxAgreement(){
		return this.mbloxAgreement;
	}
}
