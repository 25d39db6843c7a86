/*
 * Builds the billing screen from the stored ApplicationSettings and decides which controls it
 * shows. When the settings give a bill screen description, that text replaces the default. The
 * change button then takes button one's text and action, or is hidden if there is no text, and the
 * update button and cancel text are hidden. Without a description, the change button opens
 * PurchaseActivity, and the update button opens UpdateBillingInfoActivity unless
 * MbloxUtil.mbloxActive() is true. CancelAction holds the subscription-cancel steps and uses
 * toggleButton to switch the button from a worker thread.
 */
package com.eldevex.android.ui.billing;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldevex.android.EldeVexApplication;
import com.eldevex.android.R;
import com.eldevex.android.service.MbloxUtil;
import com.eldevex.android.service.SettingActionUtil;
import com.eldevex.android.service.store.ApplicationSettingStore;
import com.eldevex.android.ui.AbstractActivity;
import com.eldevex.android.ui.payment.PurchaseActivity;
import com.eldevex.common.model.ApplicationSettings;
import com.eldevex.common.model.SettingAction;

import java.net.HttpURLConnection;

import org.obtebex.android.payment.service.payment.PaymentService;
import org.obtebex.android.payment.service.persistent.PaymentDetailsStore;
import org.obtebex.android.payment.util.ProgressUpdateUtil;
import org.obtebex.android.provisioning.ProvisionedPaymentApplication;
import org.obtebex.mobile.util.text.Text;

public class ModifyOrderActivity extends AbstractActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.billing_info_layout);
		
		initializeButtons();
	}
	
	protected void initializeButtons() {
		boolean shouldUseDefaultDescription = true;
		
		// Loaded once here; the click listener below captures this same instance, so a click reads
		// the settings as they were when the screen was built.
		final ApplicationSettings appSettings = ApplicationSettingStore.instance().load();
		
		/*
		 * If the settings provide a bill screen description, show it instead
		 * of the default text
		 */
		if (!Text.isNull(appSettings.getBillScreenDescription())) {
			final TextView changeText = (TextView) getView(R.id.billing_change_text);
			changeText.setText(appSettings.getBillScreenDescription());
			
			/* Indicate we should not use default descriptions or actions */
			shouldUseDefaultDescription = false;
		}
		
		final Button changeButton = (Button) getView(R.id.billing_change_button);
		final String button1Text = appSettings.getBillScreenButtonOneText();
		
		// Example: description set and button one text null hides the button; description set and
		// text "Change plan" relabels it; no description keeps the layout's label whatever
		// button1Text holds.
		if(!shouldUseDefaultDescription && Text.isNull(button1Text)){
			changeButton.setVisibility(View.GONE);
		}
		else if(!shouldUseDefaultDescription) {
			changeButton.setText(button1Text);
		}
		
		changeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final SettingAction button1Action = appSettings.getBillScreenButtonOneAction();
				// The mode is worked out again from the description because
				// shouldUseDefaultDescription is reassigned, so the anonymous class cannot capture
				// it. In custom mode with a null action, a click does nothing.
				final boolean useAltAction = !Text.isNull(appSettings.getBillScreenDescription());
				
				if(useAltAction && appSettings.getBillScreenButtonOneAction() != null) {
					SettingActionUtil.triggerSettingAction(button1Action, ModifyOrderActivity.this);
				}
				else if(!useAltAction){
					final Intent purchase = new Intent(ModifyOrderActivity.this, PurchaseActivity.class);
					startActivity(purchase);
				}
			}
		});
		
		final Button updateButton = (Button)getView(R.id.billing_update_button);
		
		// The update button stays visible only in default mode and only when
		// MbloxUtil.mbloxActive() is false; every other case sets it to GONE.
		if (shouldUseDefaultDescription && !MbloxUtil.mbloxActive()) {
			updateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Intent update = new Intent(ModifyOrderActivity.this, UpdateBillingInfoActivity.class);
					startActivity(update);
				}
			});
		}
		else
		{
			updateButton.setVisibility(View.GONE);
		}
		
		final TextView cancelText = (TextView) getView(R.id.billing_cancel_text);
		
		if(shouldUseDefaultDescription == false) {
			cancelText.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Posts the change through runOnUiThread, so worker threads such as CancelAction can call it
	 * without touching views off the UI thread.
	 */
	protected void toggleButton(final Button button, final boolean enabled) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				button.setEnabled(enabled);
			}
		});
	}
	
	/**
	 * Returns the application singleton typed as ProvisionedPaymentApplication.
	 */
	protected ProvisionedPaymentApplication getProvisionedApplication() {
		return EldeVexApplication.instance();
	}
	
	/**
	 * @see android.app.Activity#onPrepareOptionsMenu(Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returns true without changing the menu, so the menu is shown as it stands.
		return true;
	}
	
	/**
	 * Disables the cancel control and posts a progress message. It then cancels through one of two
	 * PaymentService calls, chosen by MbloxUtil.mbloxActive(), and clears the stored payment
	 * details.
	 */
	private class CancelAction implements Runnable {
		@Override
		public void run() {
			final Button cancelButton = (Button) getView(R.id.billing_cancel_text);
			toggleButton(cancelButton, false);
			ProgressUpdateUtil.updateProgress("Canceling subscription...", ModifyOrderActivity.this);
			
			int status;
			
			if(MbloxUtil.mbloxActive()) {
				status = PaymentService.cancelMbloxSubscription(true, ModifyOrderActivity.this);
			}
			else {
				status = PaymentService.cancelSubscription(PaymentDetailsStore.instance().load(),
						true, ModifyOrderActivity.this);
			}
			
			// Only a 2xx status leaves the control disabled. For example, 200 keeps it off, while
			// 302, 300 (HTTP_MULT_CHOICE) or 404 turn it back on so the user can retry.
			if (status < HttpURLConnection.HTTP_OK || status >= HttpURLConnection.HTTP_MULT_CHOICE) {
				toggleButton(cancelButton, true);
			}
			
			// Runs whatever status came back, so the stored payment details are cleared even after
			// a failed cancel.
			PaymentDetailsStore.instance().removeAll();
		}
	}
	
}
