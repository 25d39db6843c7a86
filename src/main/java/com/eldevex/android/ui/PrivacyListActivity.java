/*
 * Shows the stored blocked numbers sorted by TimeComparator, with tap-to-expand rows and a context
 * menu to edit a name, unblock a number or share it by email. initializeCallLogList builds a new
 * adapter from the store each time it runs. A "name change" broadcast that carries a "privacylist
 * name" extra rebuilds the list through refresh. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.eldevex.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldevex.android.R;
import com.eldevex.android.adapter.PrivacyListAdapter;
import com.eldevex.android.service.TimeComparator;
import com.eldevex.android.service.block.BlockedNumberManager;
import com.eldevex.android.service.store.BlockedNumberStore;
import com.eldevex.android.ui.popups.ChangeNumberNameActivity;
import com.eldevex.android.widgets.list.PrivacyListItemView;
import com.eldevex.android.widgets.progressbar.ProgressBarUtil;
import com.eldevex.common.model.BlockedNumber;

import java.util.Collections;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrivacyListActivity extends AbstractActivity {

	private ListView privacyList;

	/**
	 * The one row left expanded by the last tap; it is collapsed when a different row is tapped.
	 */
	private PrivacyListItemView lastFocusedListItem;

	private ChangeNameReceiver changeNameReceiver;

	private static final Logger log = LoggerFactory.getLogger(PrivacyListActivity.class);

	@Override
	protected void onCreate(Bundle savedInstance) {

		super.onCreate(savedInstance);
		this.setContentView(R.layout.privacy_list);
		// The progress text is updated only when a progress bar is already visible.
		if (ProgressBarUtil.instance().isVisible()) {
			ProgressBarUtil.updateProgressBar("Syncing with CallGuard...", this);
		}

		this.initializeCallLogList();

		ChangeNameReceiver changeNameReceiver = new ChangeNameReceiver();
		this.registerReceiver(changeNameReceiver, new IntentFilter("name change"));
		this.setChangeNameReceiver(changeNameReceiver);
	}

	@Override
	protected void onDestroy() {
		this.unregisterReceiver(this.getChangeNameReceiver());
		super.onDestroy();
	}

	public PrivacyListActivity() {}

	public void initializeCallLogList() {
		log.info("initializing call log list");
		ListView privacyList = (ListView) this.getView(R.id.privacy_list_list);

		// The blocked numbers are loaded into a Vector for the adapter and sorted by time; entries
		// with the same time are all kept.
		Vector<BlockedNumber> blockedNumberVector = new Vector<BlockedNumber>();
		blockedNumberVector.addAll(BlockedNumberStore.instance().loadAll());
		Collections.sort(blockedNumberVector, new TimeComparator());

		privacyList.setAdapter(new PrivacyListAdapter(this, blockedNumberVector));
		privacyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The earlier row is collapsed only when it is a different view, so tapping the
				// same row again just expands it again.
				if (PrivacyListActivity.this.getLastFocusedListItem() != null
						&& !PrivacyListActivity.this.getLastFocusedListItem().equals(view)) {
					PrivacyListActivity.this.getLastFocusedListItem().collapseView();
				}
				PrivacyListItemView listItem = (PrivacyListItemView) view;
				listItem.expandView();
				PrivacyListActivity.this.setLastFocusedListItem(listItem);

			}
		});

		privacyList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

				MenuInflater inflater = new MenuInflater(PrivacyListActivity.this);
				inflater.inflate(R.menu.privacy_list_menu, menu);
			}
		});

		// Stored so onContextItemSelected can map a menu position back to its BlockedNumber.
		this.setPrivacyList(privacyList);
		privacyList.invalidate();
	}

	/**
	 * Broadcasts can lead here, so the rebuild is posted to the UI thread; it reloads the store
	 * and replaces the adapter.
	 */
	public void refresh() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				PrivacyListActivity.this.initializeCallLogList();
			}
		});
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int position = info.position;
		// The position indexes the adapter's list, which is in the sorted order built in
		// initializeCallLogList.
		BlockedNumber number = (BlockedNumber) this.getPrivacyList().getItemAtPosition(position);
		/**
		 * Edit Name Code
		 */
		if (item.getItemId() == R.id.edit_name) {
			Intent intent = new Intent(this, ChangeNumberNameActivity.class);
			intent.putExtra("number", number);
			this.startActivity(intent);
			/**
			 * Unblock number code
			 */
		}
		else if (item.getItemId() == R.id.unblock_number) {

			// After removal, the activity is restarted and the current one finished, so the new
			// instance reloads the list without the number.
			BlockedNumberManager.removeBlockedNumber(number, this);
			Intent intent = new Intent(this, PrivacyListActivity.class);
			startActivity(intent);
			finish();
			/**
			 * Share a friend code
			 */
		}
		else if (item.getItemId() == R.id.share_with_friend) {
			final String SHARE_SUBJECT = "CallGuard Number for your PrivacyList";
			final String SHARE_BODY_1 = "Hi, I have blocked this number: ";
			final String SHARE_BODY_2 = " with CallGuard on my Android and thought you might want "
					+ "to block it as well.\n\nDon't have CallGuard? Get it here: http://www.callguard.example/download-callguard";

			// A single empty recipient leaves the To field for the user to fill in.
			String[] mailto = { "" };

			Intent sendIntent = new Intent(Intent.ACTION_SEND);

			sendIntent.putExtra(Intent.EXTRA_EMAIL, mailto);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, SHARE_SUBJECT);
			sendIntent.putExtra(Intent.EXTRA_TEXT, SHARE_BODY_1 + number.getNumber() + SHARE_BODY_2);
			// The message/rfc822 type makes the chooser offer email apps.
			sendIntent.setType("message/rfc822");
			startActivity(Intent.createChooser(sendIntent, "Share With A Friend"));

		}
		// For every item, the value returned is the superclass result.
		return super.onContextItemSelected(item);
	}

	public void setPrivacyList(ListView privacyList) {
		this.privacyList = privacyList;
	}

	public ListView getPrivacyList() {
		return this.privacyList;
	}

	private void setLastFocusedListItem(PrivacyListItemView lastFocusedListItem) {
		this.lastFocusedListItem = lastFocusedListItem;
	}

	private PrivacyListItemView getLastFocusedListItem() {
		return this.lastFocusedListItem;
	}

	private void setChangeNameReceiver(ChangeNameReceiver changeNameReceiver) {
		this.changeNameReceiver = changeNameReceiver;
	}

	private ChangeNameReceiver getChangeNameReceiver() {
		return this.changeNameReceiver;
	}

	private class ChangeNameReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getExtras().containsKey("privacylist name")) {
				PrivacyListActivity.this.refresh();
			}
		}

	}
}
