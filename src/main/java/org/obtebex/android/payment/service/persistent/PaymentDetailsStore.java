/*
 * Keeps the latest PaymentDetails in its own object-store database, under the PAYMENT_DETAILS
 * column and a single key, shared through the lazily built instance(); SubscriptionParser and the
 * payment status service write to it.
 */
package org.obtebex.android.payment.service.persistent;

import java.util.HashSet;
import java.util.Set;

import org.obtebex.android.persistence.AbstractObjectStore;
import org.obtebex.android.persistence.ColumnDefintion;
import org.obtebex.android.persistence.ColumnType;
import org.obtebex.mobile.payment.model.PaymentDetails;

public class PaymentDetailsStore extends AbstractObjectStore<PaymentDetails> {
	
	private static PaymentDetailsStore instance;
	private static String KEY = "key";

	private PaymentDetailsStore(Set<ColumnDefintion> columns ) {
		super( columns );
	}

	@Override
	protected int getDatabaseVersion() {
		return 5;
	}

	@Override
	protected String getDatabaseName() {
		// Derived from the class name, so a rename changes which database is opened.
		return PaymentDetailsStore.class.getSimpleName();
	}

	public void persist( PaymentDetails value ) {
		persist( Stores.PAYMENT_DETAILS, KEY, value );
	}
	
    public int remove() {
        return remove( Stores.PAYMENT_DETAILS, KEY );
    }

    public PaymentDetails load() {
        return get( Stores.PAYMENT_DETAILS, KEY );
    }
    
	/**
	 * Built on the first call with one TEXT column named PAYMENT_DETAILS; later calls return the
	 * same object.
	 */
	public static PaymentDetailsStore instance() {
		if ( instance == null ) {
			Set<ColumnDefintion> columns = new HashSet<ColumnDefintion>();
			columns.add( new ColumnDefintion( Stores.PAYMENT_DETAILS, ColumnType.TEXT ) );
			instance = new PaymentDetailsStore( columns );
		}
		return instance;
	}
}
