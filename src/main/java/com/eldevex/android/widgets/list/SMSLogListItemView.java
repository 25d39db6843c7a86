/*
 * Shows an SMS log row in the same call_log_item_view layout as the call log rows, reusing the
 * parent's child, name and number fields. The sender's address is reduced to digits and passed
 * through NumbersUtil.getLast10Digits. The contact name is looked up through a cache map that the
 * caller owns, so rows built with the same map share the looked-up names.
 */
package com.eldevex.android.widgets.list;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eldevex.android.R;
import com.eldevex.android.service.NumbersUtil;

import java.util.HashMap;

import org.obtebex.android.util.contacts.ContactReader;
import org.obtebex.mobile.util.text.Text;

public class SMSLogListItemView extends CallLogListItemView {

	private HashMap<String, String> nameCache;

	public SMSLogListItemView(Context context, Cursor smsLog, HashMap<String, String> nameCache) {
		// The parent's context-only constructor does not inflate anything, so this constructor has
		// to set the child before it calls initialize.
		super(context);

		View view = LayoutInflater.from(getContext()).inflate(R.layout.call_log_item_view, null);

		setChild(view);

		addView(view);

		// The cache is stored before initialize, because getNameFromNumber reads it during
		// initialize.
		setNameCache(nameCache);

		initialize(smsLog);

	}

	protected void initialize(Cursor smsLog) {
		// The address is read as a string, stripped to digits and passed
		// to NumbersUtil.getLast10Digits. The result is both shown and stored.
		String phoneNumber = smsLog.getString(smsLog.getColumnIndex("address"));

		phoneNumber = NumbersUtil.getLast10Digits(Text.stripNonNumericCharacters(phoneNumber));

		TextView phoneNumberTextView = (TextView) getChild().findViewById(R.id.call_number_text);
		phoneNumberTextView.setText(phoneNumber);

		setNumber(phoneNumber);

		long dateInMillis = smsLog.getLong(smsLog.getColumnIndex("date"));

		TextView phoneDateTextView = (TextView) getChild().findViewById(R.id.call_date_text);
		phoneDateTextView.setText(DateFormat.format("MM/dd", dateInMillis));

		// Contacts are only read on API level 5 and above.
		String phoneName = "";
		// Build.VERSION.SDK is a string, so it is parsed before being compared with 5.
		if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
			phoneName = getNameFromNumber(phoneNumber);
		}

		TextView phoneNameTextView = (TextView) getChild().findViewById(R.id.call_name_text);
		phoneNameTextView.setText(phoneName);

		setName(phoneName);
	}

	private String getNameFromNumber(String address) {
		// Looks up the cache first, using the normalized number as the key.
		String name = getNameCache().get(address);

		// A name that Text.isNull treats as null, for example when no contact matched, is looked
		// up again in the contacts every time and then overwritten in the cache.
		if (Text.isNull(name)) {
			name = ContactReader.getContactNameByNumber(getContext().getContentResolver(), address);
			getNameCache().put(address, name);
		}
		return name;
	}

	private void setNameCache(HashMap<String, String> nameCache) {
		this.nameCache = nameCache;
	}

	private HashMap<String, String> getNameCache() {
		return nameCache;
	}

}
