/*
 * Builds one row for a BlockedNumber that can be expanded to show more. The number, name and block
 * count are always visible. The caller ID and date start GONE and are shown only by expandView.
 * Initialize collects these views into two vectors, and expandView and collapseView then change
 * visibility and colours through them. A blue background with white text marks an expanded row,
 * and a white background with black text marks a collapsed one.
 */
package com.eldevex.android.widgets.list;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevex.android.R;
import com.eldevex.common.model.BlockedNumber;

import java.util.Vector;

import org.obtebex.android.util.date.DateFormatUtil;
import org.obtebex.android.util.text.Text;

public class PrivacyListItemView extends LinearLayout {

	private View child;
	private BlockedNumber number;
	/**
	 * The caller ID and date views, hidden while the row is collapsed.
	 */
	private Vector<TextView> expandingViews;
	/**
	 * The number, name and times-blocked views, which stay visible in both states.
	 */
	private Vector<TextView> nonExpandingViews;

	public PrivacyListItemView(Context context, BlockedNumber number) {
		super(context);

		View view = LayoutInflater.from(getContext()).inflate(R.layout.privacy_list_item_view, null);

		setChild(view);

		addView(view);

		// The BlockedNumber is stored before the views are filled, so getNumber already returns it
		// even if initialize fails.
		setNumber(number);

		initialize(number);
	}

	private void initialize(BlockedNumber blockedNumber) {

		Vector<TextView> expandingViews = new Vector<TextView>();
		Vector<TextView> nonExpandingViews = new Vector<TextView>();

		TextView number = (TextView) getChild().findViewById(R.id.privacy_list_number);

		number.setText(blockedNumber.getNumber());

		nonExpandingViews.add(number);

		TextView name = (TextView) getChild().findViewById(R.id.privacy_list_name);

		name.setText(blockedNumber.getName());

		nonExpandingViews.add(name);

		TextView blocked = (TextView) getChild().findViewById(R.id.privacy_list_blocked);

		// The block count is an int, so it is turned into text by concatenation. For example, 3
		// becomes "3" rather than being read as a resource id.
		blocked.setText("" + blockedNumber.getTimesBlocked());

		nonExpandingViews.add(blocked);

		TextView lookupName = (TextView) getChild().findViewById(R.id.privacy_list_lookup_name);

		String callerId = blockedNumber.getCallerIdName();

		// This Text is the org.obtebex.android.util class. A value it treats as null shows "Caller
		// ID: " with nothing after it.
		if (Text.isNull(callerId)) {
			// Replacing the value with an empty string keeps the label free of the word "null".
			callerId = "";
		}

		lookupName.setText("Caller ID: " + callerId);
		// Both detail lines are held to one line so that expanding adds a fixed amount of height.
		lookupName.setMaxLines(1);
		expandingViews.add(lookupName);
		lookupName.setVisibility(GONE);

		TextView date = (TextView) getChild().findViewById(R.id.privacy_list_date);

		date.setText("Date/Time: " + DateFormatUtil.toHumanShortFormat(blockedNumber.getTime()));
		date.setMaxLines(1);
		expandingViews.add(date);
		date.setVisibility(GONE);

		setExpandingViews(expandingViews);
		setNonExpandingViews(nonExpandingViews);
	}

	public void expandView() {

		Vector<TextView> expandingViews = getExpandingViews();

		Vector<TextView> nonExpandingViews = getNonExpandingViews();

		Resources r = getResources();
		int blue = r.getColor(R.color.privacy_list_blue);
		int white = r.getColor(R.color.white);

		// The blue background marks the row as expanded, and it stays until collapseView sets
		// white again.
		setBackgroundColor(blue);

		// The detail views are shown in white, and the following loop turns the summary text white
		// as well.
		for (int i = 0; i < expandingViews.size(); i++) {
			TextView textView = expandingViews.elementAt(i);
			textView.setTextColor(white);
			textView.setVisibility(VISIBLE);
		}
		
		for (int i = 0; i < nonExpandingViews.size(); i++) {
			TextView textView = nonExpandingViews.elementAt(i);
			textView.setTextColor(white);
		}
	}

	public void collapseView() {

		Vector<TextView> expandingViews = getExpandingViews();

		Vector<TextView> nonExpandingViews = getNonExpandingViews();

		Resources r = getResources();
		int white = r.getColor(R.color.white);
		int black = r.getColor(R.color.black);

		setBackgroundColor(white);

		// The detail views are hidden but keep their white text colour.
		for (int i = 0; i < expandingViews.size(); i++) {
			expandingViews.elementAt(i).setVisibility(GONE);
		}

		// Summary text goes back to black to match the white background.
		for (int i = 0; i < nonExpandingViews.size(); i++) {
			TextView textView = nonExpandingViews.elementAt(i);
			textView.setTextColor(black);
		}
	}

	public void setChild(View child) {
		this.child = child;
	}

	public View getChild() {
		return child;
	}

	public void setNumber(BlockedNumber number) {
		this.number = number;
	}

	public BlockedNumber getNumber() {
		return number;
	}

	private void setExpandingViews(Vector<TextView> expandingViews) {
		this.expandingViews = expandingViews;
	}

	private Vector<TextView> getExpandingViews() {
		return expandingViews;
	}

	private void setNonExpandingViews(Vector<TextView> nonExpandingViews) {
		this.nonExpandingViews = nonExpandingViews;
	}

	private Vector<TextView> getNonExpandingViews() {
		return nonExpandingViews;
	}

}
