/*
 * Decides whether to show the nag screen, leaving license and payment data, the setting, the shown
 * flags and the display itself to a subclass. A nag is shown only when it is due and the setting
 * is on. A call with immediately false shows the screen without a cancel option and sets the
 * immediate flag. Only after that flag is set does a call with immediately true show it, this time
 * with cancel.
 */
package com.eldevex.common.service;

import org.obtebex.mobile.payment.model.PaymentDetails;
import org.obtebex.mobile.provisioning.model.license.License;
import org.obtebex.mobile.util.text.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class NagUtil {

	private static Logger log = LoggerFactory.getLogger(NagUtil.class);
	
	protected abstract License getLicense();
	
	protected abstract PaymentDetails getPaymentDetails();
	
	protected abstract boolean isNagSettingOn();
	
	protected abstract boolean nagHasBeenShown();
	
	protected abstract boolean showNagImmedately();

	protected abstract void showNagScreen(final boolean showCancel);

	protected abstract void setShowNagImmedately(final boolean show);
	
	public boolean checkForNag(boolean immediately) {
		
		if (isNagDue() && isNagSettingOn()) {

			boolean showNagImmediately = showNagImmedately();

			if (immediately && showNagImmediately) {
				showNagScreen(true);

				return true;
			}

			if (!immediately && !showNagImmediately) {
				showNagScreen(false);
				setShowNagImmedately(true);

				return true;
			}
		}

		return false;
	}

	/**
	 * The nag is due when the license expires within six days and the order is
	 * missing, cancelled or new.
	 */
	private boolean isNagDue() {

		boolean nagIsDue = false;
		
		License license = getLicense();
		PaymentDetails paymentDetails = getPaymentDetails();
		
		if (license != null && paymentDetails != null) {
		
			// Returns before the order status is read, so once the nag counts as shown, no later
			// check finds it due, whatever the expiry date.
			if (nagHasBeenShown()) {
				log.info("Nag has already been shown this session.");
				return false; 
			}
	
			String orderStatusType = paymentDetails.getOrderStatusType();

			boolean expiresWithinSixDays = false;
			
			// Six days is 6*24*3600000 = 518,400,000 ms, which still fits in an int before it is
			// added to the long current time. A license that has already expired also passes,
			// since its date is below now.
			if(license.getExpirationDate() < System.currentTimeMillis()+6*24*3600000){
				expiresWithinSixDays = true;
			}else{
			    expiresWithinSixDays = false;
			}
			
			log.info("Expire within six days: " + expiresWithinSixDays);

			log.info("Order status type: " + orderStatusType);

			if(expiresWithinSixDays){
				// A null order status, CANCELLED or NEW makes the nag due; any other status does
				// not.
				return Text.isNull(orderStatusType) || 
				Text.equals(orderStatusType, "CANCELLED") ||
				Text.equals(orderStatusType, "NEW")
				;
			} else{
				nagIsDue = false;
			}
		} else {			
			log.info("No License or Payment Details have been downloaded yet.");			
		}

		return nagIsDue;
	}
}
