/*
 * Stores Complaint objects in Stores.COMPLAINTS, keyed by the permanent transaction key when
 * present and by the request id otherwise. remove(Complaint) tries the request id first and falls
 * back to the permanent key, so it can delete a complaint under either key. remove(String) and
 * load work on a raw key. instance() builds the shared store lazily.
 */
package com.eldevex.android.service.store;

import com.eldevex.common.model.Complaint;

import java.util.HashSet;
import java.util.Set;

import org.obtebex.android.persistence.AbstractObjectStore;
import org.obtebex.android.persistence.ColumnDefintion;
import org.obtebex.android.persistence.ColumnType;

public class ComplaintStore extends AbstractObjectStore<Complaint> {
	private static ComplaintStore myself;
	
	/**
	 * Private constructor per the singleton pattern
	 */
	private ComplaintStore(Set<ColumnDefintion> definition){
		super(definition);
	}
	
	/**
	 * Instantiates the singleton instance of this store;
	 * @return - the instance.
	 */
	public static ComplaintStore instance() {
		if (myself == null) {
			Set<ColumnDefintion> keyNames = new HashSet<ColumnDefintion>();
			keyNames.add(new ColumnDefintion(Stores.COMPLAINTS, ColumnType.TEXT));
			myself = new ComplaintStore(keyNames);
		}
		return myself;
	}
	
	@Override
	protected int getDatabaseVersion() {
		return 5;
	}
	
	@Override
	protected String getDatabaseName() {
		return ComplaintStore.class.getSimpleName();
	}	
	
	public void persist(Complaint complaint) {
		// Example: a complaint with a permanent key "K" is saved under "K"; one without it is
		// saved under its request id.
		String key = complaint.getPermanentTransactionKey();
		if(key == null){ 
			key = complaint.getRequestId();
		}
		super.persist(Stores.COMPLAINTS, key, complaint);
	}

	/**
	 * Example: a complaint saved under its request id is deleted by the first call. One saved
	 * under permanent key "K" yields 0 rows on the first call, then is deleted by the second call
	 * using "K".
	 */
	public int remove(Complaint complaint) {
		int rowsDeleted = remove(complaint.getRequestId());
		// The fallback runs only when nothing was deleted and a permanent key exists, so a null
		// key never reaches the base remove here.
		if(rowsDeleted == 0 && complaint.getPermanentTransactionKey() != null){
			rowsDeleted = remove(complaint.getPermanentTransactionKey());
		}
		return rowsDeleted;
	}
	
	public int remove(String key) {
		return super.remove(Stores.COMPLAINTS, key);
	}

	public Complaint load(String id) {
		return super.get(Stores.COMPLAINTS, id);
	}
}
