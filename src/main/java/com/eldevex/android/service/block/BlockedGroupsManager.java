/*
 * Adds, lists and removes blocked groups in BlockedGroupsStore. After each add or remove it sends
 * an "UpdateListReload" broadcast so that listeners can refresh.
 */
package com.eldevex.android.service.block;

import android.content.Context;
import android.content.Intent;

import com.eldevex.android.service.store.BlockedGroupsStore;
import com.eldevex.common.model.BlockedGroup;

import java.util.Vector;

public class BlockedGroupsManager {

	public static void addBlockedGroup(BlockedGroup blockedGroupNumber, Context context) {
		Vector<BlockedGroup> blockedGroups = getBlockedGroups();
		// A duplicate, as judged by BlockedGroup equals, is not stored again, but the broadcast is
		// still sent.
		if (!blockedGroups.contains(blockedGroupNumber)) {
			BlockedGroupsStore.instance().persist(blockedGroupNumber);
		}
		Intent broadcast = new Intent("UpdateListReload");
		context.sendBroadcast(broadcast);
	}

	public static Vector<BlockedGroup> getBlockedGroups() {
		return BlockedGroupsStore.instance().loadAll();
	}

	public static void removeBlockedGroup(BlockedGroup blockedGroup, Context context) {
		// Removal is keyed by the group number, not by the object.
		BlockedGroupsStore.instance().remove(blockedGroup.getBlockedGroupNumber());
		Intent broadcast = new Intent("UpdateListReload");
		context.sendBroadcast(broadcast);
	}

}
