package org.obtebex.android.payment.service.payment.configuration;

import org.obtebex.mobile.payment.model.PaymentServiceConfiguration;
import org.obtebex.mobile.payment.service.payment.PaymentServiceConfigurationParser;

/**
 * Android specific implementation of <code>PaymentServiceConfigurationParser</code>, which
 * parses XML to get an instance of <code>PaymentServiceConfiguration</code> and then saves
 * the parsed object to the persistent store.
 */
public class AndroidPaymentServiceConfigurationParser extends PaymentServiceConfigurationParser {

	/**
	 * @see org.obtebex.mobile.payment.service.payment.PaymentServiceConfigurationParser#storePaymentServiceConfiguration(org.obtebex.mobile.payment.model.PaymentServiceConfiguration)
	 */
	@Override
	protected void storePaymentServiceConfiguration( PaymentServiceConfiguration configuration ) {
		PaymentServiceConfigurationStore.instance().persist( configuration );
	}

}
