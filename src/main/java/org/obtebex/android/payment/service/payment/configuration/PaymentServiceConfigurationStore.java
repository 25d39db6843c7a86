/*
 * Persists the application's single PaymentServiceConfiguration through AbstractObjectStore, in a
 * database named after this class with one TEXT column. persist, load and remove all pass the same
 * TYPE_KEY and configKey, so they always address the same entry. Access goes through a lazily
 * created shared instance.
 */
package org.obtebex.android.payment.service.payment.configuration;

import java.util.HashSet;
import java.util.Set;

import org.obtebex.android.persistence.AbstractObjectStore;
import org.obtebex.android.persistence.ColumnDefintion;
import org.obtebex.android.persistence.ColumnType;
import org.obtebex.mobile.payment.model.PaymentServiceConfiguration;

/**
 * The persistent store for the application's <code>PaymentServiceConfiguration</code>
 */
public class PaymentServiceConfigurationStore extends AbstractObjectStore<PaymentServiceConfiguration> {

	private final static String TYPE_KEY = "PAYMENT_SERVICE_CONFIGURATION";
	private final static String configKey = "paymentConfigKey";

	private static PaymentServiceConfigurationStore sharedInstance;

	/**
	 * Private, so instance() is the only way to obtain a store.
	 */
	private PaymentServiceConfigurationStore( Set<ColumnDefintion> columns ) {
		super( columns );
	}

	/**
	 * The instance is built on the first call and reused by every later call, so all callers share
	 * one store object.
	 */
	public static PaymentServiceConfigurationStore instance() {
		if( sharedInstance == null ) {
			Set<ColumnDefintion> columns = new HashSet<ColumnDefintion>();
			columns.add( new ColumnDefintion( TYPE_KEY, ColumnType.TEXT ) );

			sharedInstance = new PaymentServiceConfigurationStore( columns );
		}

		return sharedInstance;
	}

	/**
	 * @see org.obtebex.android.persistence.AbstractObjectStore#getDatabaseVersion()
	 */
	@Override
	protected int getDatabaseVersion() {
		return 5;
	}

	/**
	 * @see org.obtebex.android.persistence.AbstractObjectStore#getDatabaseName()
	 */
	@Override
	protected String getDatabaseName() {
		// The database name is the class's simple name, "PaymentServiceConfigurationStore".
		return PaymentServiceConfigurationStore.class.getSimpleName();
	}

	public void persist( PaymentServiceConfiguration ordered ) {
		super.persist( TYPE_KEY, configKey, ordered );
	}

	/**
	 * The int result is passed through from the base class's remove unchanged.
	 */
	public int remove() {
		return remove( TYPE_KEY, configKey );
	}

	public PaymentServiceConfiguration load() {
		return super.get( TYPE_KEY, configKey );
	}
}
