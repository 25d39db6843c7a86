/*
 * Keeps Activity objects in the store named by Stores.ACTIVITY_STAT_INFO, with one text key column
 * of that name. instance() builds the single shared store on its first call. persist, remove and
 * load then pass that same store name and a key to the inherited methods. An activity is keyed by
 * its permanent transaction key when that is set, and by its request id otherwise. So load must be
 * given whichever of the two was in use when the activity was saved.
 */
package com.eldevex.android.service.store;

import com.eldevex.common.model.Activity;

import java.util.HashSet;
import java.util.Set;

import org.obtebex.android.persistence.AbstractObjectStore;
import org.obtebex.android.persistence.ColumnDefintion;
import org.obtebex.android.persistence.ColumnType;

public class ActivityStatInfoStore extends AbstractObjectStore<Activity> {

/**
 * Stays null until the first instance() call builds the store; each call after that returns this
 * same object.
 */
private static ActivityStatInfoStore myself;
	
	/**
	 * Private constructor per the singleton pattern
	 */
	private ActivityStatInfoStore(Set<ColumnDefintion> definition) {
		super(definition);
	}
	
	/**
	 * Instantiates the singleton instance of this store;
	 * @return - the instance.
	 */
	public static ActivityStatInfoStore instance(){
		if (myself == null) {
			Set<ColumnDefintion> keyNames = new HashSet<ColumnDefintion>();
			keyNames.add(new ColumnDefintion(Stores.ACTIVITY_STAT_INFO, ColumnType.TEXT));
			myself = new ActivityStatInfoStore(keyNames);
		}
		return myself;
	}

	@Override
	protected int getDatabaseVersion() {
		return 5;
	}

	@Override
	protected String getDatabaseName() {
		// Uses the class's simple name, so renaming the class changes the database name handed to
		// the base store.
		return ActivityStatInfoStore.class.getSimpleName();
	}	

	public void persist(Activity activity) {
		if(activity.getPermanentTransactionKey() != null){
			super.persist(Stores.ACTIVITY_STAT_INFO, activity.getPermanentTransactionKey(), activity);
		} else {
			super.persist(Stores.ACTIVITY_STAT_INFO, activity.getRequestId(), activity);
		}
	}

	/**
	 * Picks the key by the same rule as persist, so it reaches the row persist wrote only while
	 * the permanent transaction key is in the same state, set or null, as at save time.
	 */
	public int remove(Activity activity) {
		if(activity.getPermanentTransactionKey() != null){
			return super.remove(Stores.ACTIVITY_STAT_INFO, activity.getPermanentTransactionKey());
		} else {
			return super.remove(Stores.ACTIVITY_STAT_INFO, activity.getRequestId());
		}
	}

	public Activity load(String id) {
		return super.get(Stores.ACTIVITY_STAT_INFO, id);
	}
}
