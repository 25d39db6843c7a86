/*
 * Holds one DoNotDisturbSMS object in the Stores.DND_SMS store under the fixed key "dndKey".
 * instance() lazily creates the single shared store. persist, remove and load all address that one
 * key, so only one such object is kept.
 */
package com.eldevex.android.service.store;

import com.eldevex.common.model.DoNotDisturbSMS;

import java.util.HashSet;
import java.util.Set;

import org.obtebex.android.persistence.AbstractObjectStore;
import org.obtebex.android.persistence.ColumnDefintion;
import org.obtebex.android.persistence.ColumnType;

public class DoNotDisturbSmsStore extends AbstractObjectStore<DoNotDisturbSMS> {
	
	/**
	 * Shared by all three data methods, which is what limits the store to a single entry.
	 */
	private final String STORE_KEY = "dndKey";
	private static DoNotDisturbSmsStore myself;

	/**
	 * Constructor per the singleton pattern
	 */
	protected DoNotDisturbSmsStore(Set<ColumnDefintion> primaryKeys) {
		super(primaryKeys);
	}
	
	/**
	 * Instantiates the singleton instance of this store;
	 * @return - the instance.
	 */
	public static DoNotDisturbSmsStore instance() {
		if (myself == null) {
			Set<ColumnDefintion> keyNames = new HashSet<ColumnDefintion>();
			keyNames.add(new ColumnDefintion(Stores.DND_SMS, ColumnType.TEXT));
			myself = new DoNotDisturbSmsStore(keyNames);
		}
		return myself;
	}
	
	@Override
	protected String getDatabaseName() {
		return DoNotDisturbSmsStore.class.getSimpleName();
	}

	@Override
	protected int getDatabaseVersion() {
		return 5;
	}

	
	public void persist(DoNotDisturbSMS doNotDistrubSms) {
		super.persist(Stores.DND_SMS, STORE_KEY, doNotDistrubSms);
	}

	
	/**
	 * The argument is not read; the entry under the fixed key is removed whatever is passed.
	 */
	public int remove(DoNotDisturbSMS doNotDistrubSms) {
		return super.remove(Stores.DND_SMS, STORE_KEY);
	}

	
	/**
	 * Gives back the base result for the fixed key as is; no default is created when nothing was
	 * saved.
	 */
	public DoNotDisturbSMS load() {
		return super.get(Stores.DND_SMS, STORE_KEY);
	}
}
