/*
 * Builds a new billing agreement on each call, with a fixed id, equal initiation and renewal
 * prices and no termination price.
 */
package com.eldevex.common.service;

import org.obtebex.mobile.payment.model.Agreement;

public class MbloxUtil {

	public static Agreement getMbloxAgreement() {
		Agreement agreement = new Agreement();
		agreement.setCode(Settings.APPLICATION_CODE+"-mblox-plan");
		agreement.setId(18467L);
		agreement.setInitiationPrice(2.99);
		agreement.setName("add to phone bill");
		agreement.setOrdinal(0);
		agreement.setRenewalPrice(2.99);
		agreement.setTerminationPrice(0);
		
		return agreement;
	}

}
