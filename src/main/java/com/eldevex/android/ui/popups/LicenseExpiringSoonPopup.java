/*
 * Shows the license expiry warning, building its message from the expiration date in the
 * LicenseStore, and finishes the activity when the popup is closed.
 */
package com.eldevex.android.ui.popups;

import org.obtebex.android.provisioning.service.persistent.LicenseStore;

public class LicenseExpiringSoonPopup extends AbstractLicensePopup {

	
	protected void onClose() {
		finish();
	}
	
	protected String getText() {
		long licenseExpirationTime = LicenseStore.instance().load().getExpirationDate();
		long timeLeft = licenseExpirationTime - System.currentTimeMillis();
		// Whole days, truncated: 36 hours left gives 1 day, and anything under 24 hours gives 0
		// and so the "less than a day" text.
		long dayCount = timeLeft/1000/60/60/24;
		
		String daysString = new Long(dayCount).toString() + " days.";
		if (dayCount == 0) {
			daysString = "less than a day.";
		}
		
		return "Your CallShield license will expire in " + daysString;
	}
	
	

}
