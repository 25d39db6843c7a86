/*
 * Builds one complaint row that has a collapsed and an expanded state. Initialize fills seven text
 * views and sorts them into two vectors. The number, status and complaint text are always visible,
 * while the name, incoming caller, date and blocked flag start GONE. expandView and collapseView
 * then act on those vectors. Expanding shows the hidden views and turns the background and all
 * text to the complaint colours. Collapsing hides them again and restores a white background with
 * black text. The two vectors are only set at the end of initialize, so expandView and
 * collapseView rely on the constructor having finished.
 */
package com.eldevex.android.widgets.list;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevex.android.R;
import com.eldevex.common.model.Complaint;
import com.eldevex.common.service.Complaints;

import java.util.Vector;

import org.obtebex.android.util.date.DateFormatUtil;
import org.obtebex.mobile.util.text.Text;

public class ComplaintListItemView extends LinearLayout {

	private View child;
	private Complaint complaint;
	/**
	 * The four detail views that expandView makes visible and collapseView sets back to GONE.
	 */
	private Vector<TextView> expandingViews;
	/**
	 * The three summary views, which stay visible and only change text colour.
	 */
	private Vector<TextView> nonExpandingViews;

	public ComplaintListItemView(Context context, Complaint complaint) {
		super(context);

		View view = LayoutInflater.from(getContext()).inflate(R.layout.complaint_list_item_view, null);
		setChild(view);

		addView(view);
		setComplaint(complaint);

		// Returning false means the touch is not consumed, so clicks and long presses still reach
		// the list or other handlers.
		view.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View touchedView, MotionEvent event) {
				return false;
			}
		});

		initialize(complaint);
	}

	private void initialize(Complaint complaint) {

		Vector<TextView> nonExpandingViews = new Vector<TextView>();
		Vector<TextView> expandingViews = new Vector<TextView>();

		TextView number = (TextView) getChild().findViewById(R.id.complaint_list_number);
		number.setText(complaint.getNumber());
		nonExpandingViews.add(number);

		TextView status = (TextView) getChild().findViewById(R.id.complaint_list_status);
		status.setText(Complaints.getComplaintStatusText(complaint));
		nonExpandingViews.add(status);

		TextView complaintText = (TextView) getChild().findViewById(R.id.complaint_list_complaint);
		complaintText.setText(complaint.getComplaintText());
		nonExpandingViews.add(complaintText);

		TextView name = (TextView) getChild().findViewById(R.id.complaint_list_name);
		name.setText("Name: " + complaint.getName());
		name.setVisibility(GONE);
		expandingViews.add(name);

		TextView incomingCaller = (TextView) getChild().findViewById(R.id.complaint_list_incoming_caller);

		String callerName = complaint.getCallerIdName();

		// A caller ID name that is null, or the text "null" in any letter case, is shown as
		// "Processing".
		if (callerName == null || Text.equals(callerName.toLowerCase(), "null")) {
			callerName = "Processing";
		}

		incomingCaller.setText("Incoming Caller: " + callerName);
		incomingCaller.setVisibility(GONE);
		expandingViews.add(incomingCaller);

		TextView date = (TextView) getChild().findViewById(R.id.complaint_list_date);
		date.setText("Date/Time: " + DateFormatUtil.toHumanShortFormat(complaint.getTime()));
		date.setVisibility(GONE);
		expandingViews.add(date);

		TextView blocked = (TextView) getChild().findViewById(R.id.complaint_list_blocked);
		String blockedText = "No";

		// The flag is shown as the word "Yes" or "No" after the "Blocked: " label.
		if (complaint.isCreatedABlockedNumber()) {
			blockedText = "Yes";
		}

		blocked.setText("Blocked: " + blockedText);
		blocked.setVisibility(GONE);
		expandingViews.add(blocked);

		// The vectors are stored only once all seven views have been filled, so a failure part way
		// through leaves both fields null.
		setExpandingViews(expandingViews);
		setNonExpandingViews(nonExpandingViews);
	}

	public void expandView() {

		Vector<TextView> nonExpandingViews = getNonExpandingViews();
		Vector<TextView> expandingViews = getExpandingViews();

		Resources r = getResources();
		int green = r.getColor(R.color.complaints_green);
		int white = r.getColor(R.color.white);

		// The green background goes on the whole row, while the inflated child's own background is
		// left as it is.
		setBackgroundColor(green);

		// Each detail view gets white text and becomes visible, so together with the summary loop
		// every row text ends up white.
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

		Vector<TextView> nonExpandingViews = getNonExpandingViews();
		Vector<TextView> expandingViews = getExpandingViews();

		Resources r = getResources();
		int white = r.getColor(R.color.white);
		int black = r.getColor(R.color.black);

		// A collapsed row goes back to a white background. Its detail views are hidden and keep
		// their white text until the next expand.
		setBackgroundColor(white);

		for (int i = 0; i < expandingViews.size(); i++) {
			expandingViews.elementAt(i).setVisibility(GONE);
		}

		// Only the summary views are set back to black, since they are the only ones still
		// visible.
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

	public void setComplaint(Complaint complaint) {
		this.complaint = complaint;
	}

	public Complaint getComplaint() {
		return complaint;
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
