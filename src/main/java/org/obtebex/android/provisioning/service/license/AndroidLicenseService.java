package org.obtebex.android.provisioning.service.license;

import org.obtebex.android.provisioning.service.AndroidUpdateService;
import org.obtebex.android.provisioning.service.persistent.LicenseStore;
import org.obtebex.mobile.provisioning.model.license.License;

/**
 * Checks the application's licence and fetches new ones from the vendor's licence server (through
 * AndroidUpdateService); a licence is kept only when the server issues one.
 */
public class AndroidLicenseService {

	/** Valid while it has not expired. */
	public static boolean isLicenseValid(License license) {
		return license != null && license.getExpirationDate() > System.currentTimeMillis();
	}

	/** Asks the licence server for a licence to hold while a payment is processed. */
	public static void assignTemporaryLicense() {
		new AndroidLicenseService().onPaymentAccepted();
	}

	/** The licence the server issues now, or null when it issues none. */
	protected License updateLicense() {
		return new AndroidUpdateService().makeUpdateRequest();
	}

	/** Fetches and keeps the licence that the accepted payment bought. */
	public void onPaymentAccepted() {
		License license = updateLicense();
		if (license != null) {
			LicenseStore.instance().persist(license);
		}
	}
}
