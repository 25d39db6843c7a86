/*
 * Keeps BlockedGroup objects in the Stores.BLOCKED_GROUPS store, keyed by the group number.
 * persist takes the key from the object itself. remove and load take the number directly, so
 * callers must pass the same string that getBlockedGroupNumber returned at save time. instance()
 * lazily creates the shared store.
 */
package com.eldevex.android.service.store;

import com.eldevex.common.model.BlockedGroup;

import java.util.HashSet;
import java.util.Set;

import org.obtebex.android.persistence.AbstractObjectStore;
import org.obtebex.android.persistence.ColumnDefintion;
import org.obtebex.android.persistence.ColumnType;

public class BlockedGroupsStore extends AbstractObjectStore<BlockedGroup> {

private static BlockedGroupsStore myself;
	
	/**
	 * Private constructor per the singleton pattern
	 */
	private BlockedGroupsStore(Set<ColumnDefintion> definition) {
		super(definition);
	}
	
	/**
	 * Instantiates the singleton instance of this store;
	 * @return - the instance.
	 */
	public static BlockedGroupsStore instance(){
		if (myself == null) {
			Set<ColumnDefintion> keyNames = new HashSet<ColumnDefintion>();
			keyNames.add(new ColumnDefintion(Stores.BLOCKED_GROUPS, ColumnType.TEXT));
			myself = new BlockedGroupsStore(keyNames);
		}
		return myself;
	}

	@Override
	protected int getDatabaseVersion() {
		return 5;
	}

	@Override
	protected String getDatabaseName() {
		return BlockedGroupsStore.class.getSimpleName();
	}

	public void persist(BlockedGroup blockedGroup) {
		super.persist(Stores.BLOCKED_GROUPS, blockedGroup.getBlockedGroupNumber(), blockedGroup);
	}

	/**
	 * Passes the number straight to the base remove and returns its count. There is no check here
	 * whether the number was ever persisted.
	 */
	public int remove(String number) {
		return super.remove(Stores.BLOCKED_GROUPS, number);
	}

	/**
	 * Takes the raw number as the key; no lookup through a BlockedGroup object is needed.
	 */
	public BlockedGroup load(String number) {
		return super.get(Stores.BLOCKED_GROUPS, number);
	}
}
