/*
 * Keeps SmartBlockNumber objects in the Stores.SMART_BLOCK store, keyed by their number.
 * instance() lazily builds the shared store. persist derives the key from the object, while remove
 * and load take the raw number string. Unlike BlockedNumberStore, writes and removals here trigger
 * no call to CallBlockingService.
 */
package com.eldevex.android.service.store;

import com.eldevex.common.model.SmartBlockNumber;

import java.util.HashSet;
import java.util.Set;

import org.obtebex.android.persistence.AbstractObjectStore;
import org.obtebex.android.persistence.ColumnDefintion;
import org.obtebex.android.persistence.ColumnType;

public class SmartBlockStore extends AbstractObjectStore<SmartBlockNumber> {

	private static SmartBlockStore myself;
		
	/**
	 * Private constructor per the singleton pattern
	 */
	private SmartBlockStore(Set<ColumnDefintion> definition) {
		super(definition);
	}
	
	/**
	 * Instantiates the singleton instance of this store;
	 * @return - the instance.
	 */
	public static SmartBlockStore instance(){
		if (myself == null) {
			Set<ColumnDefintion> keyNames = new HashSet<ColumnDefintion>();
			keyNames.add(new ColumnDefintion(Stores.SMART_BLOCK, ColumnType.TEXT));
			myself = new SmartBlockStore(keyNames);
		}
		return myself;
	}

	@Override
	protected int getDatabaseVersion() {
		return 5;
	}

	@Override
	protected String getDatabaseName() {
		return SmartBlockStore.class.getSimpleName();
	}

	public void persist(SmartBlockNumber smartBlockNumber) {
		// Two objects with the same number map to one key. Whether the second replaces the first
		// is up to the base persist.
		super.persist(Stores.SMART_BLOCK, smartBlockNumber.getNumber(), smartBlockNumber);
	}

	/**
	 * Returns the count from the base remove for this number.
	 */
	public int remove(String number) {
		return super.remove(Stores.SMART_BLOCK, number);
	}

	public SmartBlockNumber load(String number) {
		return super.get(Stores.SMART_BLOCK, number);
	}
}
