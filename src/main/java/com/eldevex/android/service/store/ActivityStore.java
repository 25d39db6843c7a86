/*
 * Keeps Activity objects in the store named by Stores.ACTIVITY, with one text key column.
 * instance() creates the single shared instance on first use. persist and remove both choose the
 * permanent transaction key when it is non-null and fall back to the request id. load takes a raw
 * key string and does no such choice.
 */
package com.eldevex.android.service.store;

import com.eldevex.common.model.Activity;

import java.util.HashSet;
import java.util.Set;

import org.obtebex.android.persistence.AbstractObjectStore;
import org.obtebex.android.persistence.ColumnDefintion;
import org.obtebex.android.persistence.ColumnType;

public class ActivityStore extends AbstractObjectStore<Activity>{
	private static ActivityStore myself;
	
	/**
	 * Private constructor per the singleton pattern
	 */
	private ActivityStore(Set<ColumnDefintion> definition){
		super(definition);
	}
	
	/**
	 * Instantiates the singleton instance of this store;
	 * @return - the instance.
	 */
	public static ActivityStore instance() {
		if (myself == null) {
			Set<ColumnDefintion> keyNames = new HashSet<ColumnDefintion>();
			keyNames.add(new ColumnDefintion(Stores.ACTIVITY, ColumnType.TEXT));
			myself = new ActivityStore(keyNames);
		}
		return myself;
	}
	
	@Override
	protected int getDatabaseVersion() {
		return 5;
	}
	
	@Override
	protected String getDatabaseName() {
		return ActivityStore.class.getSimpleName();
	}	
	
	public void persist(Activity activity) {
		// A null permanent key means the request id becomes the key, so an activity saved before
		// it has a permanent key is stored under its request id.
		if(activity.getPermanentTransactionKey() != null){
			super.persist(Stores.ACTIVITY, activity.getPermanentTransactionKey(), activity);
		} else {
			super.persist(Stores.ACTIVITY, activity.getRequestId(), activity);
		}
	}

	/**
	 * Follows the same key rule as persist. An activity whose permanent key was set after saving
	 * is looked up under that new key, not under the request id it was saved with.
	 */
	public int remove(Activity activity) {
		if(activity.getPermanentTransactionKey() != null){
			return super.remove(Stores.ACTIVITY, activity.getPermanentTransactionKey());
		} else {
			return super.remove(Stores.ACTIVITY, activity.getRequestId());
		}
	}
	
	public Activity load(String id) {
		return super.get(Stores.ACTIVITY, id);
	}
}
