/*
 * Reuses the PaymentActivity form to submit new billing details for an existing order. A click
 * first checks the fields. If they are valid, a worker thread disables the submit button, builds
 * the details and copies the stored order id into them. It then shows progress and sends the
 * details with PaymentService.submitBillingDetails. A 2xx status closes the screen; any other
 * status turns the button back on.
 */
package com.eldevex.android.ui.billing;

import android.os.Bundle;
import android.view.View;

import com.eldevex.android.ui.payment.PaymentActivity;
import com.eldevex.android.widgets.progressbar.ProgressBarUtil;

import java.net.HttpURLConnection;

import org.obtebex.android.AlertDialogs;
import org.obtebex.android.payment.service.payment.PaymentService;
import org.obtebex.android.payment.service.persistent.PaymentConfigurationStore;
import org.obtebex.android.payment.service.persistent.PaymentDetailsStore;
import org.obtebex.mobile.payment.model.PaymentDetails;

public class UpdateBillingInfoActivity extends PaymentActivity {

	private static final String HEADER_TEXT = "Billing Information";

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		getSubmitButton().setOnClickListener(new SubmitListener());
		getHeader().setText(HEADER_TEXT);
	}

	private class SubmitListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (allFieldsValid()) {
				// The worker disables the button before it does anything else, so this check
				// ignores clicks while a submission is still running.
				if (getSubmitButton().isEnabled()) {
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							toggleSubmitPaymentButton(false);

							PaymentDetails initialDetails = PaymentDetailsStore.instance().load();
							PaymentDetails details = createPaymentDetails();
							// The form does not collect the order id, so it is carried over from
							// the stored details to tie the update to the current order.
							details.setOrderId(initialDetails.getOrderId());

							ProgressBarUtil.updateProgressBar("Submitting billing details...",
									UpdateBillingInfoActivity.this);
							int status = PaymentService.submitBillingDetails(PaymentConfigurationStore
									.instance().load(), details, UpdateBillingInfoActivity.this);

							// On success the screen finishes and returns early, so the button is
							// not turned back on.
							if (status >= HttpURLConnection.HTTP_OK
									&& status < HttpURLConnection.HTTP_MULT_CHOICE) {
								UpdateBillingInfoActivity.this.finish();
								return;
							}

							toggleSubmitPaymentButton(true);
						}
					});

					thread.start();
				}
			} else {
				AlertDialogs.inform(
						"All fields must be valid before continuing.",
						UpdateBillingInfoActivity.this);
			}
		}
	}

}
