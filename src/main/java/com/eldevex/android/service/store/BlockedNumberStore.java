/*
 * Saves BlockedNumber objects in the Stores.BLOCKED_NUMBERS store, keyed by their number, and
 * keeps CallBlockingService in step with the stored set. persist writes the entry, then calls
 * CallBlockingService.updateBlocks() on the same thread. remove starts a background thread that
 * waits 7000 ms before calling updateBlocks, then performs the deletion on the calling thread.
 * load reads by number and has no side effects.
 */
package com.eldevex.android.service.store;

import com.eldevex.android.service.blocking.CallBlockingService;
import com.eldevex.common.model.BlockedNumber;

import java.util.HashSet;
import java.util.Set;

import org.obtebex.android.persistence.AbstractObjectStore;
import org.obtebex.android.persistence.ColumnDefintion;
import org.obtebex.android.persistence.ColumnType;

public class BlockedNumberStore extends AbstractObjectStore<BlockedNumber> {

private static BlockedNumberStore myself;
	
	/**
	 * Private constructor per the singleton pattern
	 */
	private BlockedNumberStore(Set<ColumnDefintion> definition) {
		super(definition);
	}
	
	/**
	 * Instantiates the singleton instance of this store;
	 * @return - the instance.
	 */
	public static BlockedNumberStore instance(){
		if (myself == null) {
			Set<ColumnDefintion> keyNames = new HashSet<ColumnDefintion>();
			keyNames.add(new ColumnDefintion(Stores.BLOCKED_NUMBERS, ColumnType.TEXT));
			myself = new BlockedNumberStore(keyNames);
		}
		return myself;
	}

	@Override
	protected int getDatabaseVersion() {
		return 5;
	}

	@Override
	protected String getDatabaseName() {
		return BlockedNumberStore.class.getSimpleName();
	}

	public void persist(BlockedNumber blockedNumber) {
		super.persist(Stores.BLOCKED_NUMBERS, blockedNumber.getNumber(), blockedNumber);
		// Called after the write, so the refresh runs once the new number is in the store.
		CallBlockingService.updateBlocks();
	}

	public int remove(String number) {
		// Refresh the blocks after a delay, once the removal has taken effect
		new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(7000);
						CallBlockingService.updateBlocks();
					} catch (InterruptedException e) {
						e.printStackTrace();
						CallBlockingService.updateBlocks();
					}
				}
			}).start();
		return super.remove(Stores.BLOCKED_NUMBERS, number);
	}

	public BlockedNumber load(String number) {
		return super.get(Stores.BLOCKED_NUMBERS, number);
	}
}
