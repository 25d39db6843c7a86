/*
 * Backs a list with a Cursor and builds either call-log rows or SMS-log rows, depending on the
 * flag passed to the constructor. newView receives the cursor already moved to the row's position,
 * and bindView is empty, so a row's content is set once when it is created. The SMS rows all share
 * one name cache for the life of the adapter.
 */
package com.eldevex.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.eldevex.android.widgets.list.CallLogListItemView;
import com.eldevex.android.widgets.list.SMSLogListItemView;

import java.util.HashMap;

public class CallLogAdapter extends CursorAdapter {

	private HashMap<Integer, View> views = new HashMap<Integer, View>();
	private HashMap<String, String> nameCache = new HashMap<String, String>();
	private boolean callLog;

	public CallLogAdapter(Context context, Cursor c, boolean callLog) {
		super(context, c);
		setCallLog(callLog);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {}

	@Override
	public View newView(Context context, Cursor cursor, android.view.ViewGroup parent) {
		return isCallLog() ? new CallLogListItemView(context, cursor) : new SMSLogListItemView(context, cursor, getNameCache());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Passing null instead of convertView makes the base class call newView for every row,
		// which is needed because bindView never updates an existing row.
		View view = super.getView(position, null, parent);
		return view;
	}
	
	public HashMap<Integer, View> getViews() {
		return views;
	}

	// Shows at most 50 entries
	@Override
	public int getCount() {
		// The count is capped, so a cursor with 120 rows reports 50 and one with 30 reports 30.
		// Positions past 49 are never requested.
		return getCursor().getCount() > 50 ? 50 : getCursor().getCount();
	}

	private HashMap<String, String> getNameCache() {
		return nameCache;
	}

	private void setCallLog(boolean callLog) {
		this.callLog = callLog;
	}

	private boolean isCallLog() {
		return callLog;
	}
}
