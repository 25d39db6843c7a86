package org.obtebex.mobile.payment.service.localization;

import java.util.Vector;

import org.obtebex.mobile.localization.Countries;

/**
 * The LocalizationUtils class has been designed for convenience in obtaining
 * various localization related lists and enumerations.
 */
public class LocalizationUtils {

	/**
	 * Returns a default Vector of Countries typically used for billing
	 * requirements.
	 */
	public static Vector getDefaultBillingCountryList() {

		// A new Vector is built on each call, so callers may change it freely; entries come back
		// in this order with OTHER last.
		Vector countries = new Vector();
		countries.addElement(Countries.UNITED_STATES);
		countries.addElement(Countries.AUSTRALIA);
		countries.addElement(Countries.CANADA);
		countries.addElement(Countries.NEW_ZEALAND);
		countries.addElement(Countries.UNITED_KINGDOM);
		countries.addElement(Countries.OTHER);
		return countries;
	}
}
