/*
 * Builds one row for an Activity record by inflating activity_list_item_view and filling in its
 * number, time, name and type.
 */
package com.eldevex.android.widgets.list;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevex.android.R;
import com.eldevex.common.model.Activity;

public class ActivityListItemView extends LinearLayout {

	private View child;

	public ActivityListItemView(Context context, Activity activity) {
		super(context);

		View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_list_item_view, null);

		setChild(view);

		addView(view);

		initialize(activity);
	}

	private void initialize(Activity activity) {

		TextView number = (TextView) getChild().findViewById(R.id.activity_list_number);

		number.setText(activity.getNumber());

		TextView name = (TextView) getChild().findViewById(R.id.activity_list_date);

		// The pattern "M/d h:mm a" gives the month and day without leading zeros, then 12-hour
		// time with AM/PM. The result is placed in the activity_list_date view and limited to one
		// line.
		name.setText(DateFormat.format("M/d h:mm a", activity.getTime()));
		name.setMaxLines(1);

		TextView blocked = (TextView) getChild().findViewById(R.id.activity_list_name);

		// Concatenating with an empty string turns a null name into the text "null" instead of an
		// empty view.
		blocked.setText("" + activity.getName());

		TextView type = (TextView) getChild().findViewById(R.id.activity_list_lookup_type);

		type.setText(activity.getTypeName());
	}

	public void setChild(View child) {
		this.child = child;
	}

	public View getChild() {
		return child;
	}

}
