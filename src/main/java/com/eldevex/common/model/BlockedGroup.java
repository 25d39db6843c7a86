/*
 * Describes a blocked group by its number, its name and the time it was blocked. When Text.isNull
 * accepts a name or number, the setters store an empty string in its place, and equality looks
 * only at the group number.
 */
package com.eldevex.common.model;

import org.obtebex.mobile.rt.persistence.Persistable;
import org.obtebex.mobile.util.text.Text;

public class BlockedGroup implements Persistable {
	
	private String name;
	private String blockedGroupNumber;
	private long time;
	
	public BlockedGroup(String blockedGroupNumber, String groupName, long timeBlocked) {
		setBlockedGroupNumber(blockedGroupNumber);
		setName(groupName);
		this.time = timeBlocked;
	}

	public void setName(String name) {
		if (Text.isNull(name)) {
			this.name = "";
		} else {
			this.name = name;
		}
	}
	
	/**
	 * Two groups match when their numbers are equal, whatever their names or times; any other
	 * object falls back to Object's identity check through super.equals.
	 */
	public boolean equals(Object o) {
		
		boolean result;
		
		if (o instanceof BlockedGroup) {
			BlockedGroup bg = (BlockedGroup)o;
			String number = getBlockedGroupNumber();
			String otherNumber = bg.getBlockedGroupNumber();
			result = otherNumber.equals(number);
		} else {
			result = super.equals(o);
		}
		
		return result;
	}
	
	public String getBlockedGroupNumber() {
		return blockedGroupNumber;
	}
	
	public String getName() {
		return name;
	}

	public long getTime() {
		return time;
	}

	/**
	 * Private and called only from the constructor, so the number that equals relies on cannot
	 * change after creation.
	 */
	private void setBlockedGroupNumber (String number) {
		if (Text.isNull(number)) {
			this.blockedGroupNumber = "";
		} else {
			this.blockedGroupNumber = number;
		}
	}
}
