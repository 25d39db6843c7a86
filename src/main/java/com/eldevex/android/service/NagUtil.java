/*
 * Decides whether to open the purchase screen. shouldNag requires a license that expires within
 * six days, is not covered by a live payment order, and whose nag has not been shown. checkForNag
 * then starts PostRegistrationPurchaseActivity depending on two flags.
 */
package com.eldevex.android.service;

import android.app.Activity;
import android.content.Intent;

import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.ui.payment.PostRegistrationPurchaseActivity;

import org.obtebex.android.payment.service.persistent.PaymentDetailsStore;
import org.obtebex.android.provisioning.service.persistent.LicenseStore;
import org.obtebex.android.util.text.Text;
import org.obtebex.mobile.payment.model.PaymentDetails;
import org.obtebex.mobile.provisioning.model.license.License;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NagUtil {
	
	private static Logger log = LoggerFactory.getLogger(NagUtil.class);

	public static void checkForNag(final boolean showPreNagView, Activity activity) {
		if (NagUtil.shouldNag(activity)) {
			boolean showNagView = PreferenceService.isShowNagImmediately(activity);

			Intent i = new Intent(activity, PostRegistrationPurchaseActivity.class);

			// The screen opens only when both flags agree. In the false-false case it also sets
			// show-immediately, so a later call with showPreNagView true opens it as well. Mixed
			// flags do nothing.
			if (showPreNagView && showNagView) {
				activity.startActivity(i);
			} else if (!showPreNagView && !showNagView) {
				activity.startActivity(i);
				PreferenceService.setShowNagImmediately(true, activity);
			}
		}
	}

	/**
	 * Determine if we should show a nag screen or not.
	 * 
	 * @return boolean
	 */
	private static boolean shouldNag(Activity activity) {
		
		boolean shouldNag = false;
		
		License license = LicenseStore.instance().load();
		
		if (license != null) {
			boolean nagShown = PreferenceService.isNagShown(activity);

			boolean expired;
			// 6 × 24 × 60 × 60 × 1000 is 518,400,000 ms, within int range, so adding it to the
			// current time does not overflow.
			if (license.getExpirationDate() < (System.currentTimeMillis() + (6 * 24 * 60 * 60 * 1000))) {
				expired = true;
			} else {
				expired = false;
			}
			
			log.info("Expire within six days: " + expired);
			
			// Check for active payment info
			PaymentDetails paymentDetails = PaymentDetailsStore.instance().load();
			// An order status that is present and is neither CANCELLED nor NEW clears the flag,
			// which suppresses the nag.
			if (expired && paymentDetails != null 
					&& !Text.isNull(paymentDetails.getOrderStatusType())
					&& !Text.equals(paymentDetails.getOrderStatusType(), "CANCELLED")
					&& !Text.equals(paymentDetails.getOrderStatusType(), "NEW")) {
				expired = false;
			}
			
			shouldNag = (!nagShown && expired);
		}
		
		return shouldNag;
	}
}
