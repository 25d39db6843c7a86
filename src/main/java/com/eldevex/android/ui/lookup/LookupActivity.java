/*
 * Lets the user pick a number to look up, either typed into a field or tapped in a list of the
 * device's call log or SMS inbox. It then opens LookupAnimationActivity, finishes itself and
 * starts the lookup through LookupServices. Two tab buttons switch one ListView between a call-log
 * adapter and an SMS adapter. Each adapter and its cursor is built lazily on first use and then
 * kept, and onDestroy closes whichever cursors were opened. The callLogSelected flag must be set
 * before initializeCallLogList runs, because it picks the adapter and also the setting that
 * decides whether a tapped row is looked up.
 */
package com.eldevex.android.ui.lookup;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.eldevex.android.R;
import com.eldevex.android.adapter.CallLogAdapter;
import com.eldevex.android.service.NumbersUtil;
import com.eldevex.android.service.store.ApplicationSettingStore;
import com.eldevex.android.service.web.lookup.LookupServices;
import com.eldevex.android.ui.AbstractActivity;
import com.eldevex.android.widgets.list.CallLogListItemView;

import org.obtebex.android.util.text.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LookupActivity extends AbstractActivity {

	private static final Logger log = LoggerFactory.getLogger(LookupActivity.class);

	/**
	 * Both cursors stay null until their getters first query the provider, and stay open until
	 * onDestroy.
	 */
	private Cursor callLogCursor;
	private Cursor smsLogCursor;
	private ListView callLogList;
	private boolean callLogSelected;
	private CallLogAdapter callLogAdapter;
	private CallLogAdapter smsLogAdapter;
	/**
	 * True after the SMS tab is pressed and false after the call log tab is pressed, so repeated
	 * SMS taps do not rebuild the list while call log taps always do.
	 */
	private boolean tabHasBeenSelected;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.lookup);

		initializeManualLookupFields();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// When launched with the FROM_WIDGET_ACTION action, the manual number field gets focus and
		// the soft keyboard is forced open.
		if (Text.equals(getIntent().getAction(), "FROM_WIDGET_ACTION")) {
			EditText number = (EditText) getView(R.id.phone_number_lookup_edit);
			number.requestFocus();

			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(number, InputMethodManager.SHOW_FORCED);
		}
	}

	@Override
	protected void onDestroy() {
		if (callLogCursor != null) {
			callLogCursor.close();
		}
		if (smsLogCursor != null) {
			smsLogCursor.close();
		}
		super.onDestroy();
	}

	private void initializeManualLookupFields() {

		// Each tab button gets half the display width, so the two fill one row.
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

		int width = display.getWidth();

		Button lookupButton = (Button) getView(R.id.lookup_number_button);
		lookupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				EditText number = (EditText) getView(R.id.phone_number_lookup_edit);

				// The animation screen is started and this screen finished before the lookup is
				// invoked, so no further step here depends on the lookup's result.
				Intent intent = new Intent(LookupActivity.this, LookupAnimationActivity.class);
				startActivity(intent);
				LookupActivity.this.finish();

				LookupServices.invokeLookup(number.getText().toString(), System.currentTimeMillis(), LookupActivity.this);
			}

		});

		Button callLogButton = (Button) getView(R.id.call_log_button);
		callLogButton.setWidth(width / 2);
		callLogButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectTab(true);
				LookupActivity.this.setTabHasBeenSelected(false);

			}
		});

		Button textLogButton = (Button) getView(R.id.text_log_button);
		textLogButton.setWidth(width / 2);
		textLogButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!LookupActivity.this.isTabHasBeenSelected()) {
					selectTab(false);
					LookupActivity.this.setTabHasBeenSelected(true);
				}

			}

		});

		// The SMS_SELECTED action opens on the SMS tab, with tab styling through selectTab. Any
		// other action, or none, shows the call log without touching the button backgrounds. In
		// both cases tabHasBeenSelected starts false, so the first SMS tab tap still rebuilds the
		// list.
		if (!Text.isNull(this.getIntent().getAction())) {
			if (this.getIntent().getAction().equals("SMS_SELECTED")) {
				selectTab(false);
			}
			else {
				setCallLogSelected(true);
				initializeCallLogList();
			}
		}
		else {
			setCallLogSelected(true);
			initializeCallLogList();
		}
	}

	private void initializeCallLogList() {
		log.info("initializing call log list");

		// This local shadows the callLogList field, and the field is only updated near the end
		// through setCallLogList.
		ListView callLogList = (ListView) getView(R.id.call_log_list);

		if (isCallLogSelected()) {
			callLogList.setAdapter(getCallLogAdapter());
		}
		else {
			callLogList.setAdapter(getSmsLogAdapter());
		}

		// The click listener is replaced every time the list is re-initialized, so it always reads
		// the current callLogSelected value.
		callLogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

				// Call log selected: look up only if the call log lookup setting is 2
				if ((LookupActivity.this.isCallLogSelected() && ApplicationSettingStore.instance().load()
						.getShouldLookupInCallLog().getSetting() == 2)
						// SMS log selected: look up only if the SMS log lookup setting is 2
						|| (!LookupActivity.this.isCallLogSelected() && ApplicationSettingStore.instance().load()
								.getShouldLookupInSmsLog().getSetting() == 2)) {

					// The cast expects every row view made by CallLogAdapter to be a
					// CallLogListItemView, and the row's number passes through
					// NumbersUtil.getLast10Digits before the lookup.
					CallLogListItemView logView = (CallLogListItemView) view;
					String number = NumbersUtil.getLast10Digits(logView.getNumber());
					Intent intent = new Intent(LookupActivity.this, LookupAnimationActivity.class);
					startActivity(intent);
					LookupActivity.this.finish();

					LookupServices.invokeLookup(number, System.currentTimeMillis(), LookupActivity.this);
				}
			}
		});

		setCallLogList(callLogList);

		callLogList.requestFocus();

	}

	/**
	 * Swaps the selected and unselected tab backgrounds, records the choice, then rebuilds the
	 * list with the matching adapter.
	 */
	private void selectTab(boolean isCallLogSelected) {

		Button callLogButton = (Button) getView(R.id.call_log_button);
		Button smsLogButton = (Button) getView(R.id.text_log_button);

		if (isCallLogSelected) {
			callLogButton.setBackgroundResource(R.drawable.tab_selected);
			smsLogButton.setBackgroundResource(R.drawable.tab);
		}
		else {
			callLogButton.setBackgroundResource(R.drawable.tab);
			smsLogButton.setBackgroundResource(R.drawable.tab_selected);
		}

		setCallLogSelected(isCallLogSelected);
		initializeCallLogList();
	}

	private void setCallLogCursor(Cursor cursor) {
		this.callLogCursor = cursor;
	}

	private Cursor getCallLogCursor() {
		if (callLogCursor == null) {
			ContentResolver cr = getContentResolver();
			// Queried once and sorted by the provider's default call log order; later calls reuse
			// the same cursor.
			String[] PROJECTION = new String[] { CallLog.Calls._ID, CallLog.Calls.CACHED_NAME, CallLog.Calls.CACHED_NUMBER_LABEL,
					CallLog.Calls.CACHED_NUMBER_TYPE, CallLog.Calls.NUMBER, CallLog.Calls.DATE };

			setCallLogCursor(cr.query(CallLog.Calls.CONTENT_URI, PROJECTION, null, null, CallLog.Calls.DEFAULT_SORT_ORDER));
		}
		return callLogCursor;
	}

	private void setSmsLogCursor(Cursor cursor) {
		this.smsLogCursor = cursor;
	}

	private Cursor getSmsLogCursor() {
		if (smsLogCursor == null) {
			ContentResolver cr = getContentResolver();
			// Reads the SMS inbox by URI with no selection and no sort order, so rows come back in
			// the provider's own order.
			String[] PROJECTION = new String[] { "_id", "address", "date", "person" };

			setSmsLogCursor(cr.query(Uri.parse("content://sms/inbox/"), PROJECTION, null, null, null));
		}
		return smsLogCursor;
	}

	public void setCallLogList(ListView callLogList) {
		this.callLogList = callLogList;
	}

	public ListView getCallLogList() {
		return this.callLogList;
	}

	private void setCallLogSelected(boolean selected) {
		this.callLogSelected = selected;
	}

	private boolean isCallLogSelected() {
		return callLogSelected;
	}

	private void setCallLogAdapter(CallLogAdapter callLogAdapter) {
		this.callLogAdapter = callLogAdapter;
	}

	private CallLogAdapter getCallLogAdapter() {
		if (callLogAdapter == null) {
			// The call log adapter passes true as its third argument and the SMS adapter passes
			// false; both share the CallLogAdapter class.
			setCallLogAdapter(new CallLogAdapter(this, getCallLogCursor(), true));
		}
		return callLogAdapter;
	}

	private void setSmsLogAdapter(CallLogAdapter smsLogAdapter) {
		this.smsLogAdapter = smsLogAdapter;
	}

	private CallLogAdapter getSmsLogAdapter() {
		if (smsLogAdapter == null) {
			setSmsLogAdapter(new CallLogAdapter(this, getSmsLogCursor(), false));
		}
		return smsLogAdapter;
	}

	private void setTabHasBeenSelected(boolean tabHasBeenSelected) {
		this.tabHasBeenSelected = tabHasBeenSelected;
	}

	private boolean isTabHasBeenSelected() {
		return tabHasBeenSelected;
	}

}
