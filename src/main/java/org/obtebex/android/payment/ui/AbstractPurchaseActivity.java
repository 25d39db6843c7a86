package org.obtebex.android.payment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.obtebex.android.AlertDialogs;
import org.obtebex.android.activity.ObtebexActivity;
import org.obtebex.android.payment.service.agreement.AgreementService;
import org.obtebex.mobile.payment.model.Agreement;
import org.obtebex.mobile.util.text.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Purchase screen that lists agreements as radio buttons and starts the payment activity for the
 * one chosen. The controls stay hidden until the agreement list has loaded.
 */
public abstract class AbstractPurchaseActivity extends ObtebexActivity {

	/** The log. */
	private static Logger log = LoggerFactory
			.getLogger(AbstractPurchaseActivity.class);

	/** The selected text. */
	private String selectedText;

	/** The radio group. */
	private RadioGroup radioGroup;
	
	/** The waiting text. */
	private TextView waitingText;
	/** The agreements. */
	private List agreements;

	/** Whether an agreement request has been started. */
	private boolean loadingAgreements;

	/** The buy button. */
	private Button buyButton;
	
	/**
	 * Subclasses must override to supply the layout passed to
	 * setContentView.
	 * 
	 * @return int - defined Purchase layout
	 */
	protected abstract int getPurchaseLayout();

	/**
	 * These ids must resolve to a RadioGroup, a Button and a TextView in the layout, because
	 * onCreate casts the views without checking.
	 */
	protected abstract int getRadioButtonGroupId();
	
	protected abstract int getBuyButtonId();
	
	protected abstract int getWaitingTextId();

	/**
	 * Subclasses must override to pass in the payment activity class that is
	 * started for the selected agreement.
	 * 
	 * @return Class - the payment activity class
	 */
	protected abstract Class getPaymentActivity();

	protected abstract boolean allowCarrierBilling();
	
	protected abstract boolean capableOfCarrierBilling();
	
	/**
	 * May return null. A carrier-billing agreement is then dropped instead of handed off.
	 */
	protected abstract Class getMbloxPurchaseActivity();


	/**
	 * The Class PurchaseClickListener.
	 */
	private class PurchaseClickListener implements View.OnClickListener {

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View v) {
			Agreement agreement = getSelectedAgreement();
			
			if (agreement == null) {
				// if no agreement is selected
				AlertDialogs.inform(AbstractPurchaseActivity.this,
						"Please select an agreement to continue.");
			} else {
				// Show the payment ui
				Intent intent = new Intent(AbstractPurchaseActivity.this,
						getPaymentActivity());
				// The extra key "Agreement" must match the key the payment activity reads.
				intent.putExtra("Agreement", getSelectedAgreement());
				startActivity(intent);
				
				// Finishing removes this screen from the back stack, so going back from the
				// payment screen does not return here.
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getPurchaseLayout());

		setRadioGroup((RadioGroup) getView(getRadioButtonGroupId()));
		setWaitingText((TextView) getView(getWaitingTextId()));

		Button buyButton = (Button) getView(getBuyButtonId());
		buyButton.setOnClickListener(new PurchaseClickListener());
		setBuyButton(buyButton);

		// Hide the user interface until the agreements are captured
		hidePurchaseControls();
	}
	
	

	@Override
	protected void onStart() {
		super.onStart();

		// Agreements are stored only after a load completes, so later starts reuse them instead of
		// requesting again. A request already running is not started twice.
		if (loadingAgreements && getAgreements() == null) {
			return;
		}
		if (getAgreements() == null) {
			loadingAgreements = true;
			// The agreement request runs off the main thread. All view changes are posted back
			// with runOnUiThread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					loadAgreements();
				}
			}).start();
		} else {
			showPurchaseControls();
		}
	}

	private void loadAgreements() {

		final List agreements = AgreementService.requestAgreements(allowCarrierBilling(), null);

		final List noCarrierAgreemnets = new ArrayList();

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RadioGroup radioGroup = getRadioGroup();

				// Add the agreements to the ui
				int i = 0;
				for(int agreementIndex = 0; agreementIndex < agreements.size(); agreementIndex++) {
					Agreement agreement = (Agreement) agreements.get(agreementIndex);
					
					// Agreements whose code contains "-mblox" never get a radio button. Either the
					// whole purchase moves to the carrier billing activity, or the agreement is
					// dropped.
					if (Text.contains(agreement.getCode(), "-mblox")) {
						if(capableOfCarrierBilling()) {
	
							if(getMbloxPurchaseActivity() != null) {
								// Hand the purchase off to carrier billing
								Intent mbloxPurchaseIntent = new Intent(AbstractPurchaseActivity.this, getMbloxPurchaseActivity());
								mbloxPurchaseIntent.putExtra("mblox_price", agreement);
								startActivity(mbloxPurchaseIntent);
								finish();
								// Returning skips the remaining agreements and leaves the stored
								// list unset.
								return;
							} else {
								//no point in showing this
								log.error("Purchase container for mBlox not found. Skipping carrier billing.");
							}
						} 
						log.info("Removed an mblox agreement");
						
						continue;
					}
					else {
						noCarrierAgreemnets.add(agreement);
					}

					String agreementInformation = agreement.toString();
					log.info("Received agreement: " + agreementInformation);
					RadioButton radioButton = new RadioButton(
							AbstractPurchaseActivity.this);
					radioButton.setText(agreementInformation);
					// Ids count only the agreements shown, so button id i is the index in
					// noCarrierAgreemnets. For example, with agreements [a, x-mblox, b], b gets id
					// 1 and list index 1. getSelectedAgreement relies on this.
					radioButton.setId(i);
					radioGroup.addView(radioButton, i);
					i++;
				}

				setAgreements(noCarrierAgreemnets);

				showPurchaseControls();
			}
		});
	}

	private void showPurchaseControls() {
		// Hide "waiting" text
		getWaitingText().setVisibility(View.GONE);
		
		// Show controls
		getRadioGroup().setVisibility(View.VISIBLE);
		getBuyButton().setVisibility(View.VISIBLE);
	}
	
	/**
	 * Leaves the waiting text visible; only showPurchaseControls hides it.
	 */
	private void hidePurchaseControls() {
		// Hide controls
		getRadioGroup().setVisibility(View.GONE);
		getBuyButton().setVisibility(View.GONE);
	}

	/**
	 * Gets the selected agreement.
	 * 
	 * @return the selected agreement
	 */
	private Agreement getSelectedAgreement() {
		Agreement agreement = null;
		int selectedRadioButton = getRadioGroup().getCheckedRadioButtonId();
		// getCheckedRadioButtonId returns -1 when nothing is checked.
		if (selectedRadioButton < 0) {
			return null;
		}
		agreement = (Agreement) getAgreements().get(selectedRadioButton);
		return agreement;
	}

	/**
	 * Sets the radio group.
	 * 
	 * @param aRadioGroup
	 *            the new radio group
	 */
	private void setRadioGroup(RadioGroup aRadioGroup) {
		radioGroup = aRadioGroup;
	}

	/**
	 * Gets the radio group.
	 * 
	 * @return the radio group
	 */
	private RadioGroup getRadioGroup() {
		return radioGroup;
	}

	private void setWaitingText(TextView aWaitingText) {
		waitingText = aWaitingText;
	}

	private TextView getWaitingText() {
		return waitingText;
	}

	private void setAgreements(List aAgreements) {
		agreements = aAgreements;
	}

	private List getAgreements() {
		return agreements;
	}

	/**
	 * Sets the selected text.
	 * 
	 * @param aSelectedText
	 *            the new selected text
	 */
	private void setSelectedText(String aSelectedText) {
		selectedText = aSelectedText;
	}

	/**
	 * Gets the selected text.
	 * 
	 * @return the selected text
	 */
	private String getSelectedText() {
		return selectedText;
	}

	/**
	 * Sets the buy button.
	 * 
	 * @param aBuyButton
	 *            the new buy button
	 */
	private void setBuyButton(Button aBuyButton) {
		buyButton = aBuyButton;
	}

	/**
	 * Gets the buy button.
	 * 
	 * @return the buy button
	 */
	private Button getBuyButton() {
		return buyButton;
	}

}
