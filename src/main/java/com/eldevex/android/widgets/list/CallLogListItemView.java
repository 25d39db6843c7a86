/*
 * Builds one call log row from the current position of a Cursor, reading its "number", "date" and
 * "name" columns. The shown number and name are also kept in fields so that a list handler can
 * read them later. The one-argument constructor lets subclasses inflate their own child view and
 * run their own initialize.
 */
package com.eldevex.android.widgets.list;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevex.android.R;

import org.obtebex.mobile.util.text.Text;

public class CallLogListItemView extends LinearLayout {

	/**
	 * A number equal to this code is shown and stored as "Private".
	 */
	protected static final String PRIVATE_NUMBER_CODE = "-2";
	private String name;
	private String number;
	private View child;

	public CallLogListItemView(Context context, Cursor callLog) {
		super(context);

		View view = LayoutInflater.from(getContext()).inflate(R.layout.call_log_item_view, null);

		setChild(view);

		addView(view);

		initialize(callLog);
	}
	
	/**
	 * This constructor leaves child null, so a subclass must call setChild before anything calls
	 * initialize.
	 */
	public CallLogListItemView(Context context){
		super(context);
	}

	/**
	 * Reads the row at the cursor's current position, so the caller has to move the cursor there
	 * first.
	 */
	protected void initialize(Cursor callLog) {

		String phoneNumber = callLog.getString(callLog.getColumnIndex("number"));

		if (Text.equals(phoneNumber, PRIVATE_NUMBER_CODE)) {
			phoneNumber = "Private";
		}

		TextView phoneNumberTextView = (TextView) getChild().findViewById(R.id.call_number_text);
		phoneNumberTextView.setText(phoneNumber);

		// What is stored is the text as displayed, so getNumber returns "Private" for the private
		// code.
		setNumber(phoneNumber);

		long dateInMillis = callLog.getLong(callLog.getColumnIndex("date"));

		TextView phoneDateTextView = (TextView) getChild().findViewById(R.id.call_date_text);
		// Only month and day are shown, both two digits ("MM/dd"), and the time of day is dropped.
		phoneDateTextView.setText(DateFormat.format("MM/dd", dateInMillis));

		String phoneName = callLog.getString(callLog.getColumnIndex("name"));

		TextView phoneNameTextView = (TextView) getChild().findViewById(R.id.call_name_text);
		phoneNameTextView.setText(phoneName);

		setName(phoneName);
	}

	public void setChild(View child) {
		this.child = child;
	}

	public View getChild() {
		return child;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}
}
