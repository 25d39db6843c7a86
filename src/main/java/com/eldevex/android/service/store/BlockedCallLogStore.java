/*
 * Writes BlockedCallLogEntry objects into the store named by Stores.BLOCKED_GROUPS, keyed by each
 * entry's request id. instance() lazily builds the single shared store with one text key column.
 * The class declares only persist, so reading or removing entries goes through whatever the base
 * class offers.
 */
package com.eldevex.android.service.store;

import com.eldevex.common.model.BlockedCallLogEntry;

import java.util.HashSet;
import java.util.Set;

import org.obtebex.android.persistence.AbstractObjectStore;
import org.obtebex.android.persistence.ColumnDefintion;
import org.obtebex.android.persistence.ColumnType;

public class BlockedCallLogStore extends AbstractObjectStore<BlockedCallLogEntry> {

private static BlockedCallLogStore myself;
	
	/**
	 * Private constructor per the singleton pattern
	 */
	private BlockedCallLogStore(Set<ColumnDefintion> definition) {
		super(definition);
	}
	
	/**
	 * Instantiates the singleton instance of this store;
	 * @return - the instance.
	 */
	public static BlockedCallLogStore instance(){
		if (myself == null) {
			Set<ColumnDefintion> keyNames = new HashSet<ColumnDefintion>();
			keyNames.add(new ColumnDefintion(Stores.BLOCKED_GROUPS, ColumnType.TEXT));
			myself = new BlockedCallLogStore(keyNames);
		}
		return myself;
	}

	@Override
	protected int getDatabaseVersion() {
		return 5;
	}

	@Override
	protected String getDatabaseName() {
		return BlockedCallLogStore.class.getSimpleName();
	}

	public void persist(BlockedCallLogEntry blockedCallLogEntry) {
		// Two entries with the same request id map to the same key. Whether the second replaces
		// the first is up to the base persist.
		super.persist(Stores.BLOCKED_GROUPS, blockedCallLogEntry.getRequestId(), blockedCallLogEntry);
	}
}
