/*
 * Stores the time of the last contact sync as a long and a count of stored contacts as an int,
 * both zero until set.
 */
package com.eldevex.common.model;

import org.obtebex.mobile.rt.persistence.Persistable;

public class ContactManagementStatInfo implements Persistable {

	private long lastSyncDate;
	private int numContactsStoredPs;
	
	
	
	public void setLastSyncDate(long lastSyncDate) {
		this.lastSyncDate = lastSyncDate;
	}
	
	public long getLastSyncDate() {
		return lastSyncDate;
	}
	
	public void setNumContactsStoredPs(int numContactsStoredPs) {
		this.numContactsStoredPs = numContactsStoredPs;
	}
	
	public int getNumContactsStoredPs() {
		return numContactsStoredPs;
	}
	
	
	
}
