/*
 * Saves a blocked-call log entry to BlockedCallLogStore, first giving it a temporary request id
 * from TransactionManager when it has none.
 */
package com.eldevex.android.service.block;

import android.content.Context;

import com.eldevex.android.service.store.BlockedCallLogStore;
import com.eldevex.android.service.transaction.TransactionManager;
import com.eldevex.common.model.BlockedCallLogEntry;

public class BlockedCallLogManager {

	public static void addEntry(BlockedCallLogEntry entry, Context context) {
		if (entry.getRequestId() == null) {
			entry.setRequestId(TransactionManager.getTempRequestId(context));
		}
		BlockedCallLogStore.instance().persist(entry);
	}

}
