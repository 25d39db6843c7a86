package org.obtebex.android.provisioning.util;

import org.obtebex.android.provisioning.ProvisionedPaymentApplication;
import org.obtebex.mobile.rt.system.MobileApplication;

/** Gives the running application as the provisioned payment application that it is. */
public class ProvisionedPaymentApplications {

	public static ProvisionedPaymentApplication getApplication() {
		return (ProvisionedPaymentApplication) MobileApplication.instance();
	}
}
