/*
 * Lists stored activity entries in the order given by TimeComparator, leaving out blocked-number
 * and complaint entries. initializeCallLogList loads and filters the entries, sorts them through a
 * TreeSet, copies them into a Vector for the adapter and keeps the ListView in a field. A context
 * menu on the list offers clearing one entry or all of them. Each choice asks for confirmation,
 * changes ActivityStore and then calls refresh, which reruns the whole list setup on the UI
 * thread.
 */
package com.eldevex.android.ui;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldevex.android.R;
import com.eldevex.android.adapter.ActivityAdapter;
import com.eldevex.android.service.TimeComparator;
import com.eldevex.android.service.store.ActivityStore;
import com.eldevex.common.model.Activity;
import com.eldevex.common.model.BlockedNumber;
import com.eldevex.common.model.Complaint;

import java.util.Comparator;
import java.util.TreeSet;
import java.util.Vector;

import org.obtebex.android.AlertDialogs;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Show the list of call log events (i.e. call logs)
 */
public class ActivityActivity extends AbstractActivity{

	private static final String CLEAR_ITEM_TEXT = "Are you sure you want to remove this item?";
	private static final String CLEAR_ALL_TEXT = "Are you sure you want to delete ALL Activity?";
	private static final Logger log = LoggerFactory.getLogger(ActivityActivity.class);
	
	private ListView activityList;
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity);
		
		initializeCallLogList();	
	}

	private void initializeCallLogList() {
		log.info("initializing activity log list");
		
		ListView callLogList = (ListView)getView(R.id.activity_list);
		// A TreeSet keeps only one of any entries that TimeComparator ranks as equal, so two
		// entries it compares as 0 show up once.
		TreeSet<Activity> sortedList = new TreeSet<Activity>(new TimeComparator());
		sortedList.addAll(getFilteredActivityList());
		
		// The sorted set is copied into a Vector for the adapter, keeping the set's iteration
		// order.
		Vector<Activity> activityVector = new Vector<Activity>();
		activityVector.addAll(sortedList);
		callLogList.setAdapter(new ActivityAdapter(this, activityVector));
		// The menu resource is inflated on each long press; its choices are handled in
		// onContextItemSelected.
		callLogList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
					public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
						new MenuInflater(ActivityActivity.this).inflate(R.menu.activity_list_menu, menu);
					}
		});
		
		// Stored so the confirmation callbacks can look up the entry at a position later.
		setActivityList(callLogList);
	}

	/**
	 * Removes BlockedNumber and Complaint entries in place from the Vector the store returns, and
	 * returns that same Vector.
	 */
	private Vector<Activity> getFilteredActivityList() {
		Vector<Activity> activityVector = ActivityStore.instance().loadAll();
		
		for (int i = 0; i < activityVector.size() && i < activityVector.size(); i++) {
			Activity activity = activityVector.elementAt(i);
			
			if (activity instanceof BlockedNumber || activity instanceof Complaint) {
				// Vector.remove(Object) drops the first element equal to this one, shifting later
				// elements down one place. Example with [A, B, C] where B is blocked: at i = 1 B
				// is removed and C moves to index 1. i drops to 0, and the loop's increment brings
				// it back to 1, so C is checked.
				activityVector.remove(activity);
				// stay on this index, the next element moved into it
				i--;
			}
		}
		
		return activityVector;
	}
	
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		// The position is captured now, but the entry is read only when the user confirms, so it
		// is whatever sits at that position at confirmation time.
		final int position = menuInfo.position;

		if (item.getItemId() == R.id.clear_item) {
			
			AlertDialogs.ask(this, 
					CLEAR_ITEM_TEXT, 
					new Runnable() {
						public void run() {
							Activity activity = (Activity)getActivityList().getItemAtPosition(position);
							ActivityStore.instance().remove(activity);
							refresh();
						}
			});
		} 
		else if (item.getItemId() == R.id.clear_all) {	
			AlertDialogs.ask(this, 
				CLEAR_ALL_TEXT, 
				new Runnable() {
					public void run() {
						ActivityStore.instance().removeAll();
						refresh();
					}
		});	
		}
		
		// The base result is returned for every item; the removal itself happens later, in the
		// dialog callback.
		return super.onContextItemSelected(item);
	}
	
	public void refresh() {
		// Posting to the UI thread lets refresh be called from any thread, since the rebuild
		// touches views and sets a new adapter.
		runOnUiThread(new Runnable() {
			public void run() {
				initializeCallLogList();
			}
		});
	}
	
	public void setActivityList(ListView activityList) {
		this.activityList = activityList;
	}

	public ListView getActivityList() {
		return activityList;
	} 
	
	/**
	 * Orders activities later time first. Example: a1 at 200 and a2 at 100 gives -1, so a1 sorts
	 * before a2; equal times give 0.
	 */
	private final class ActivityDateComparator implements Comparator<Activity> {
		public int compare(Activity a1, Activity a2) {
			long time1 = a1.getTime();
			long time2 = a2.getTime();
			int retVal = 0;
			
			if(time1 > time2) {
				retVal = -1;
			}
			else if (time2 > time1) {
				retVal = 1;
			}
			
			return retVal;
		}
	}
}
