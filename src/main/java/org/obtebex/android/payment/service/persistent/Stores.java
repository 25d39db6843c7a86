/*
 * Names under which the payment stores declare their TEXT column and read and write their stored
 * objects.
 */
package org.obtebex.android.payment.service.persistent;

public class Stores {
	
	public static final String PAYMENT_DETAILS = "PAYMENT_DETAILS";
	public static final String PAYMENT_SERVICE_CONFIGURATION = "PAYMENT_SERVICE_CONFIGURATION";
	public static final String PAYMENT_CONFIGURATION = "PAYMENT_CONFIGURATION";
	
}
