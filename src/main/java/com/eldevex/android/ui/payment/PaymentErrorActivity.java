/*
 * Runs the same payment form as PaymentActivity and also reads "PaymentConfiguration" and
 * "PaymentDetails" extras from the launching intent into private fields with accessors.
 */
package com.eldevex.android.ui.payment;

import android.content.Intent;
import android.os.Bundle;

import org.obtebex.mobile.payment.model.PaymentConfiguration;
import org.obtebex.mobile.payment.model.PaymentDetails;

public class PaymentErrorActivity extends PaymentActivity {

	private PaymentDetails paymentDetails;
	private PaymentConfiguration paymentConfiguration;

	@Override
	protected void onCreate(Bundle savedInstance) {
		// The parent builds the whole form and reads the "Agreement" extra first; the two extras
		// below are read only after that and may be null if absent.
		super.onCreate(savedInstance);

		Intent intent = getIntent();
		setPaymentConfiguration((PaymentConfiguration) intent.getSerializableExtra("PaymentConfiguration"));
		setPaymentDetails((PaymentDetails) intent.getSerializableExtra("PaymentDetails"));
	}

	private void setPaymentConfiguration(PaymentConfiguration paymentConfiguration) {
		this.paymentConfiguration = paymentConfiguration;
	}

	private PaymentConfiguration getPaymentConfiguration() {
		return paymentConfiguration;
	}

	private void setPaymentDetails(PaymentDetails paymentDetails) {
		this.paymentDetails = paymentDetails;
	}

	private PaymentDetails getPaymentDetails() {
		return paymentDetails;
	}
}
