/*
 * Wraps the list of blocked groups in one Persistable object; the setter replaces the whole Vector
 * and the getter returns it live.
 */
package com.eldevex.common.model;

import java.util.Vector;

import org.obtebex.mobile.rt.persistence.Persistable;

public class BlockedGroupsData implements Persistable {
	
	private Vector blockedGroups = new Vector();
	
	public void setBlockedGroups(Vector blockedGroups) {
		this.blockedGroups = blockedGroups;
	}

	public Vector getBlockedGroups() {
		return blockedGroups;
	}
	
}
