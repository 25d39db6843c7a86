/*
 * Screen for adding numbers to the block list, either typed by hand or picked from the device call
 * log. The button handler checks the typed number, saves it as a BlockedNumber on a background
 * thread and closes the screen at once, without waiting for the save. The call log list is filled
 * from the platform call log provider. A long press on an entry reduces its number to the last 10
 * digits and, if valid, opens BlockNumberPopup with that number.
 */
package com.eldevex.android.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.eldevex.android.R;
import com.eldevex.android.adapter.CallLogAdapter;
import com.eldevex.android.service.NumbersUtil;
import com.eldevex.android.service.block.BlockedNumberManager;
import com.eldevex.android.ui.popups.BlockNumberPopup;
import com.eldevex.android.widgets.list.CallLogListItemView;
import com.eldevex.common.model.BlockedNumber;

import org.obtebex.android.AlertDialogs;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Show the list of call log events (i.e. call logs)
 */
public class BlockActivity extends AbstractActivity{

	private static Logger log = LoggerFactory.getLogger(BlockActivity.class);

	private ListView callLogList;
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.block);

		initializeButton();
		initializeCallLogList();
	}

	private void initializeButton() {
		final Button button = (Button)getView(R.id.block_number_button);
		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// The field is read at click time, so the number is whatever the user typed when
				// tapping the button.
				final EditText number = (EditText)getView(R.id.phone_number_block_edit);
				String tempNumber = number.getText().toString();
				if (NumbersUtil.isValidNumber(tempNumber) == false) {
					AlertDialogs.inform("The phone number must be 10 digits long", BlockActivity.this);
				} else {
					// The save runs off the UI thread and finish() follows straight away, so the
					// screen closes before the number is stored. The blocked number carries an
					// empty second field and the current time, and is recorded with the source
					// "manual".
					new Thread(new Runnable(){
						public void run() {
							BlockedNumber blockedNumber = new BlockedNumber(tempNumber, "", System.currentTimeMillis());
							BlockedNumberManager.addBlockedNumber(blockedNumber, "manual", BlockActivity.this);
						}
					}).start();
					finish();
				}
			}
			
		});
	}

	private void initializeCallLogList() {
		log.info("initializing call log list");
		
		// The query cursor is handed straight to CallLogAdapter together with a true flag.
		final Cursor callLogCursor = getCallLog();
		ListView callLogList = (ListView)getView(R.id.call_log_list);
		callLogList.setAdapter(new CallLogAdapter(this, callLogCursor, true));
		callLogList.setOnItemLongClickListener( 
			new AdapterView.OnItemLongClickListener(){
	            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id){
					CallLogListItemView callLogView = (CallLogListItemView)view;
	            	// The entry's number is reduced with getLast10Digits before the check, and
	            	// that reduced value is what the popup receives under the BLOCK_NUMBER extra.
	            	String tempNumber = NumbersUtil.getLast10Digits(callLogView.getNumber());
					if (NumbersUtil.isValidNumber(tempNumber) == true) {
						Intent intent = new Intent(BlockActivity.this, BlockNumberPopup.class);
						intent.putExtra("BLOCK_NUMBER", tempNumber);
						startActivity(intent);
	            	} else {
	            		AlertDialogs.inform("Number invalid! Only 10 digit numbers may be added to your PrivacyList", BlockActivity.this);
	            	}
	        	// Returning true marks the long press as consumed, so the list does not also treat
	        	// it as a normal click.
	        	return true;
	            }
			}
		);
		setCallLogList(callLogList);
		
		callLogList.requestFocus();
	}
	
	/**
	 * Queries the platform call log for id, cached name, label, number type, number and date, in
	 * the provider's default sort order, and returns the cursor unchanged.
	 */
	private Cursor getCallLog() {
    	ContentResolver cr = getContentResolver();
    	String[] callLogProjection = {CallLog.Calls._ID, CallLog.Calls.CACHED_NAME, CallLog.Calls.CACHED_NUMBER_LABEL, 
    			CallLog.Calls.CACHED_NUMBER_TYPE, CallLog.Calls.NUMBER, CallLog.Calls.DATE};
    	Cursor c = cr.query(CallLog.Calls.CONTENT_URI, callLogProjection, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
    	return c;
	}

	private void setCallLogList(ListView callLogList) {
		this.callLogList = callLogList;	
	}
	
	public ListView getCallLogList() {
		return callLogList;
	}
}
