/*
 * Builds one row for a BlockedGroup by inflating group_block_list_item_view and filling in its
 * group number, name and a short human-readable time. It keeps the group so that a list handler
 * can get it back through getBlockedGroup.
 */
package com.eldevex.android.widgets.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevex.android.R;
import com.eldevex.common.model.BlockedGroup;

import org.obtebex.android.util.date.DateFormatUtil;

public class BlockedGroupListItemView extends LinearLayout {

	private View child;
	private BlockedGroup blockedGroup;

	public BlockedGroupListItemView(Context context, BlockedGroup blockedGroup) {
		super(context);

		View view = LayoutInflater.from(getContext()).inflate(R.layout.group_block_list_item_view, null);

		setChild(view);

		addView(view);

		initialize(blockedGroup);
		// The group is stored only after the row's views are filled. If initialize throws, nothing
		// is stored.
		setBlockedGroup(blockedGroup);

	}

	private void initialize(BlockedGroup blockedGroup) {

		TextView number = (TextView) getChild().findViewById(R.id.group_block_number);

		number.setText(blockedGroup.getBlockedGroupNumber());

		TextView name = (TextView) getChild().findViewById(R.id.group_block_name);

		name.setText(blockedGroup.getName());

		TextView date = (TextView) getChild().findViewById(R.id.group_block_date);

		// The time is formatted by DateFormatUtil.toHumanShortFormat instead of a fixed DateFormat
		// pattern.
		date.setText(DateFormatUtil.toHumanShortFormat(blockedGroup.getTime()));
	}

	public void setChild(View child) {
		this.child = child;
	}

	public View getChild() {
		return child;
	}

	private void setBlockedGroup(BlockedGroup blockedGroup) {
		this.blockedGroup = blockedGroup;
	}

	public BlockedGroup getBlockedGroup() {
		return blockedGroup;
	}
}
