/*
 * Keeps the activity history in ActivityStore. New activities get a temporary request id from
 * TransactionManager before they are saved, and lookups scan every stored activity. Pruning
 * removes old activities along with their blocked-number or complaint records in the other stores.
 */
package com.eldevex.android.service.block;

import android.content.Context;

import com.eldevex.android.service.store.ActivityStore;
import com.eldevex.android.service.store.BlockedNumberStore;
import com.eldevex.android.service.store.ComplaintStore;
import com.eldevex.android.service.transaction.TransactionManager;
import com.eldevex.common.model.Activity;
import com.eldevex.common.model.BlockedNumber;
import com.eldevex.common.model.Complaint;

import java.util.Enumeration;
import java.util.Vector;

import org.obtebex.mobile.rt.system.phone.MobilePhone;

public class ActivityManager {

	public static void addActivity(Activity activity, Context context) {
		// A request id already set by the caller is kept; only a missing one is filled in.
		if (activity.getRequestId() == null) {
			activity.setRequestId(TransactionManager.getTempRequestId(context));
		}
		ActivityStore.instance().persist(activity);
	}

	public static Activity getActivity(String number) {
		Vector<Activity> allActivities = ActivityStore.instance().loadAll();
		// Returns the first stored activity whose number phoneNumbersEqual matches, or null when
		// none does.
		for (Enumeration<Activity> e = allActivities.elements(); e.hasMoreElements();) {
			Activity activity = (Activity) e.nextElement();
			if (MobilePhone.instance().phoneNumbersEqual(activity.getNumber(), number)) {
				return activity;
			}
		}
		return null;
	}

	public static void deleteOldActivities(Vector<Activity> activitiesToDelete, int startOldIndex) {
		// Removes every element from startOldIndex to the end; with size 5 and index 3, elements 3
		// and 4 go, and an index at or past the size removes nothing.
		for (int i = startOldIndex; i < activitiesToDelete.size(); i++) {
			Activity oldActivity = activitiesToDelete.elementAt(i);
			ActivityStore.instance().remove(oldActivity);
			// The linked record is removed too, so no blocked number or complaint is left behind
			// in its own store once its activity is gone.
			if (oldActivity instanceof BlockedNumber) {
				BlockedNumberStore.instance().remove(oldActivity.getNumber());
			} else if (oldActivity instanceof Complaint) {
				ComplaintStore.instance().remove((Complaint)oldActivity);
			}
		}
	}

}
