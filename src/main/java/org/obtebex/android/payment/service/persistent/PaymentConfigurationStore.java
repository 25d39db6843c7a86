/*
 * Keeps a single PaymentConfiguration in its own object-store database, under the
 * PAYMENT_CONFIGURATION column and one fixed key, so load returns what persist last wrote and
 * remove deletes it. The payment callback and the status service share one instance, built lazily
 * by instance().
 */
package org.obtebex.android.payment.service.persistent;

import java.util.HashSet;
import java.util.Set;

import org.obtebex.android.persistence.AbstractObjectStore;
import org.obtebex.android.persistence.ColumnDefintion;
import org.obtebex.android.persistence.ColumnType;
import org.obtebex.mobile.payment.model.PaymentConfiguration;

public class PaymentConfigurationStore extends AbstractObjectStore<PaymentConfiguration> {
	
	private static PaymentConfigurationStore instance;
	/**
	 * Every read, write and removal uses this one key.
	 */
	private static final String CONFIGURATION_KEY = "paymentKey";

	private PaymentConfigurationStore(Set<ColumnDefintion> columns ) {
		super( columns );
	}

	@Override
	protected int getDatabaseVersion() {
		return 5;
	}

	@Override
	protected String getDatabaseName() {
		// The database name is taken from the class name, so renaming the class points the store
		// at a different database.
		return PaymentConfigurationStore.class.getSimpleName();
	}

	public void persist( PaymentConfiguration value ) {
		persist( Stores.PAYMENT_CONFIGURATION, CONFIGURATION_KEY, value );
	}
	
    public int remove() {
        return remove( Stores.PAYMENT_CONFIGURATION, CONFIGURATION_KEY );
    }

    public PaymentConfiguration load() {
        return get( Stores.PAYMENT_CONFIGURATION, CONFIGURATION_KEY );
    }
    
	public static PaymentConfigurationStore instance() {
		if ( instance == null ) {
			Set<ColumnDefintion> columns = new HashSet<ColumnDefintion>();
			columns.add( new ColumnDefintion( Stores.PAYMENT_CONFIGURATION, ColumnType.TEXT ) );
			instance = new PaymentConfigurationStore( columns );
		}
		return instance;
	}
}
