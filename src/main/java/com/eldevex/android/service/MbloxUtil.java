/*
 * Answers payment-provider questions. It checks whether the device's carrier, once its name is
 * normalized, is in SUPPORTED_CARRIERS, and which provider type the stored payment configuration
 * names.
 */
package com.eldevex.android.service;

import org.obtebex.android.payment.service.payment.configuration.PaymentServiceConfigurationStore;
import org.obtebex.mobile.payment.model.PaymentServiceConfiguration;
import org.obtebex.mobile.rt.system.MobileDevice;
import org.obtebex.mobile.util.CarrierNameUtil;
import org.obtebex.mobile.util.text.Text;

public class MbloxUtil extends com.eldevex.common.service.MbloxUtil {

	public static String[] SUPPORTED_CARRIERS = { "AT&T", "T-Mobile", "Sprint",
			"Verizon Wireless", "Nextel", "Boost", };

	public static final String MBLOX_TYPE = "MBLOX";
	public static final String TRUSTCOMMERCE_TYPE = "TRUSTCOMMERCE";

	public static boolean mbloxSupported() {
		boolean supported = false;
		String carrierName = MobileDevice.instance().getCarrierName();
		// Normalizing first lets variant carrier names match the fixed entries; the loop stops at
		// the first equal entry.
		carrierName = CarrierNameUtil.getNormalizedCarrierName(carrierName);

		for (int i = 0; i < SUPPORTED_CARRIERS.length; i++) {
			if (Text.equals(SUPPORTED_CARRIERS[i], carrierName)) {
				supported = true;
				break;
			}
		}

		return supported;
	}

	public static boolean mbloxActive() {
		PaymentServiceConfiguration paymentConfig = PaymentServiceConfigurationStore
				.instance().load();
		// With no stored configuration this returns false. trustCommerceActive below runs the same
		// test against the other type constant, so at most one of the two can be true for a given
		// configuration.
		if (paymentConfig != null
				&& Text.equals(paymentConfig.getProviderType(), MBLOX_TYPE)) {
			return true;
		}
		return false;
	}

	public static boolean trustCommerceActive() {
		PaymentServiceConfiguration paymentConfig = PaymentServiceConfigurationStore
				.instance().load();
		if (paymentConfig != null
				&& Text.equals(paymentConfig.getProviderType(),
						TRUSTCOMMERCE_TYPE)) {
			return true;
		}
		return false;
	}
}
