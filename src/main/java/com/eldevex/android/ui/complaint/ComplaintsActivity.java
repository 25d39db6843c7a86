/*
 * Lists the stored complaints in TimeComparator order and lets the user open, edit or cancel them.
 * Tapping a row expands it and collapses the row expanded before. A tap or long press records the
 * row in lastFocusedListItem, and the context menu reads it to choose the edit menu or the view
 * menu. Context actions open EditComplaintsActivity or ViewComplaintsActivity with the complaint
 * as an extra, or mark it cancelled locally before calling the cancel service on a worker thread.
 * refresh rebuilds the whole list on the UI thread.
 */
package com.eldevex.android.ui.complaint;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldevex.android.R;
import com.eldevex.android.adapter.ComplaintAdapter;
import com.eldevex.android.service.TimeComparator;
import com.eldevex.android.service.store.ComplaintStore;
import com.eldevex.android.service.web.complaint.ComplaintServices;
import com.eldevex.android.ui.AbstractActivity;
import com.eldevex.android.widgets.list.ComplaintListItemView;
import com.eldevex.android.widgets.progressbar.ProgressBarUtil;
import com.eldevex.common.model.Complaint;

import java.util.TreeSet;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComplaintsActivity extends AbstractActivity {

	private static final Logger log = LoggerFactory.getLogger(ComplaintsActivity.class);
	private ListView complaintsList;
	
	/**
	 * The row last tapped or long-pressed; it is null until the first such touch. The context menu
	 * builder reads it, so it must be set before the menu is created.
	 */
	private ComplaintListItemView lastFocusedListItem;
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		setContentView(R.layout.complaints);
		
		// The message changes only if a progress bar is already showing; this screen does not open
		// one itself.
		if(ProgressBarUtil.instance().isVisible()) {
			ProgressBarUtil.updateProgressBar("Syncing with EldeVex...", this);
		}
		
		initialize();
	}

	private void initialize() {

		log.info("initializing complaints list");

		//Use a list sorted by time
		final TreeSet<Complaint> sortedList = new TreeSet<Complaint>(new TimeComparator());
		// TreeSet treats complaints the comparator ranks equal as duplicates, so only one of them
		// is kept in the list.
		sortedList.addAll(ComplaintStore.instance().loadAll());

		final Vector<Complaint> complaintVector = new Vector<Complaint>();
		// Copies the sorted set into an indexable list, so adapter positions follow the time
		// order.
		complaintVector.addAll(sortedList);

		final ListView complaintList = (ListView) getView(R.id.complaints_list_list);
		complaintList.setAdapter(new ComplaintAdapter(this, complaintVector));
		
		/* This is a quick way to let me know which item has focus for the context menu */
		complaintList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
				
				// The previous row collapses only when a different row is tapped; tapping the same
				// row again just calls expandView on it again.
				if(getLastFocusedListItem() != null && !getLastFocusedListItem().equals(view)) {
					getLastFocusedListItem().collapseView();
				}
				
				ComplaintListItemView listItem = (ComplaintListItemView)view;
				listItem.expandView();
				
				setLastFocusedListItem(listItem);
			}
		});
		
		/* This is a quick way to let me know which item has focus for the context menu */
		complaintList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos,
					long id) {
				
				ComplaintListItemView listItem = (ComplaintListItemView)view;
				setLastFocusedListItem(listItem);

				// Returning false lets the long press go on to open the context menu, which
				// depends on the row recorded just above.
				return false;
			}
		});
		
		complaintList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				ComplaintListItemView complaintView = getLastFocusedListItem();
				Complaint complaint = complaintView.getComplaint();
				
				// Status 1, the value CreateComplaintsActivity gives new complaints, gets the edit
				// menu; every other status gets the view-only menu.
				if (complaint.getTransactionStatus() == 1) {
					new MenuInflater(ComplaintsActivity.this).inflate(
							R.menu.edit_complaint, menu);	
				} else {
					new MenuInflater(ComplaintsActivity.this).inflate(
							R.menu.view_complaint, menu);
				}
			}
		});

		setComplaintsList(complaintList);
	}

	public void refresh() {
		runOnUiThread(new Runnable() {
			public void run() {
				// initialize replaces the adapter and all listeners; running it through
				// runOnUiThread lets background threads call refresh.
				initialize();
			}
		});
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();

		// The position indexes the adapter's sorted vector, so it matches the row the menu was
		// opened on.
		final int position = menuInfo.position;

		final ComplaintAdapter complaintAdapter = (ComplaintAdapter) getComplaintsList().getAdapter();
		final Complaint complaint = (Complaint) complaintAdapter.getItem(position);

		if (item.getItemId() == R.id.edit_complaint) {
			Intent intent = new Intent(this, EditComplaintsActivity.class);
			intent.putExtra("complaint", complaint);
			startActivity(intent);
		}
		else if (item.getItemId() == R.id.view_complaint) {
			Intent intent = new Intent(this, ViewComplaintsActivity.class);
			intent.putExtra("complaint", complaint);
			startActivity(intent);
		}
		else if (item.getItemId() == R.id.cancel_complaint) {
			// Status 4 is set and persisted before the network call starts, so the stored
			// complaint shows as cancelled even while that call is still running.
			complaint.setTransactionStatus(4);
			ComplaintStore.instance().persist(complaint);
			complaintAdapter.notifyDataSetInvalidated();
			new Thread(new Runnable() {
				@Override
				public void run() {
					ComplaintServices.cancelComplaint(complaint, ComplaintsActivity.this);
				}
			}).start();
			
		}

		// The superclass is called for every item, including the ones handled above.
		return super.onContextItemSelected(item);
	}
	
	public void setComplaintsList(ListView complaintsList) {
		this.complaintsList = complaintsList;
	}

	public ListView getComplaintsList() {
		return complaintsList;
	}
	
	public void setLastFocusedListItem(ComplaintListItemView lastFocusedListItem) {
		this.lastFocusedListItem = lastFocusedListItem;
	}

	public ComplaintListItemView getLastFocusedListItem() {
		return lastFocusedListItem;
	}
}
