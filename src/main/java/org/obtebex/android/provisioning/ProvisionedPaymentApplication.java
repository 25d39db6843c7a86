package org.obtebex.android.provisioning;

import org.obtebex.android.provisioning.service.license.AndroidLicenseService;
import org.obtebex.mobile.Application;

/**
 * An application that the vendor's provisioning and payment services know: where its payment
 * service is, its payment screens and its licence service.
 */
public abstract class ProvisionedPaymentApplication extends Application {

	public abstract String getPaymentServiceUrl();

	public abstract Class getPaymentActivity();

	public abstract Class getPaymentErrorActivity();

	public abstract Class getPurchaseActivity();

	public AndroidLicenseService getLicenseService() {
		return new AndroidLicenseService();
	}
}
