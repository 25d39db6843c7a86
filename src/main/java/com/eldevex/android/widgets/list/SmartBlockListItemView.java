/*
 * Shows one smart block entry as a list row. The constructor inflates the item layout as the only
 * child, and initialize copies the rank, number and name into its three text views once.
 */
package com.eldevex.android.widgets.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevex.android.R;
import com.eldevex.common.model.SmartBlockNumber;

public class SmartBlockListItemView extends LinearLayout
{
	private View
		child;
	
	public SmartBlockListItemView(Context context, SmartBlockNumber number, int rank)
	{
		super(context);
		
		View view = LayoutInflater.from(this.getContext()).inflate(R.layout.smart_block_list_item_view, null);
		
		this.setChild(view);
		this.addView(view);
		
		this.initialize(number, rank);
	}
	
	private void initialize(SmartBlockNumber number, int rank)
	{		
		TextView rankText = (TextView) this.getChild().findViewById(R.id.smart_block_rank);
		// The int rank goes through String.valueOf, because passing an int to setText would be
		// read as a resource id.
		rankText.setText(String.valueOf(rank));		
		
		TextView phoneText = (TextView) this.getChild().findViewById(R.id.smart_block_number);
		phoneText.setText(number.getNumber());
		
		TextView nameText = (TextView) this.getChild().findViewById(R.id.smart_block_name);
		nameText.setText(number.getName());
	}

	/**
	 * Replacing the child after construction does not refill it; the texts are set only in
	 * initialize.
	 */
	public void setChild(View child)
	{
		this.child = child;
	}

	public View getChild()
	{
		return child;
	}
}
