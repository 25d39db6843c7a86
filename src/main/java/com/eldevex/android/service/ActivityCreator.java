/*
 * Connects the shared activity-creation flow to this app's block managers. Each override passes
 * its model object to ActivityManager, ComplaintManager or BlockedNumberManager, along with the
 * Android Activity last stored in ActivityService. ActivityService.setCurrentActivity therefore
 * has to run before any of these calls.
 */
package com.eldevex.android.service;

import com.eldevex.android.service.block.ActivityManager;
import com.eldevex.android.service.block.BlockedNumberManager;
import com.eldevex.android.service.block.ComplaintManager;
import com.eldevex.common.model.Activity;
import com.eldevex.common.model.BlockInfo;
import com.eldevex.common.model.BlockedNumber;
import com.eldevex.common.model.Complaint;
import com.eldevex.common.service.AbstractActivityCreator;

public class ActivityCreator extends AbstractActivityCreator {

	@Override
	protected void addActivity(Activity activity, boolean sync)
	{
		// The model Activity here is its own record type, separate from the android.app.Activity
		// that ActivityService supplies alongside it.
		ActivityManager.addActivity(activity,
				ActivityService.instance().getCurrentActivity());
	}

	@Override
	public void addOrUpdateComplaint()
	{
		BlockInfo blockInfo = getBlockInfo();
		Complaint complaint = blockInfo.getComplaint();
		// Before it is saved, the complaint records whether the inherited block info ended in a
		// block.
		complaint.setCreatedABlockedNumber(blockInfo.isBlocked());

		ComplaintManager.addComplaint(complaint, false, ActivityService
				.instance().getCurrentActivity());
	}

	@Override
	protected void removeBlockedNumber(BlockedNumber blocked)
	{
		BlockedNumberManager.removeBlockedNumber(blocked, ActivityService
				.instance().getCurrentActivity());
	}

	@Override
	protected void addBlockedNumber(String key, BlockedNumber blocked)
	{
		BlockedNumberManager.addBlockedNumber(blocked, "", ActivityService
				.instance().getCurrentActivity());
	}

	@Override
	protected BlockedNumber getBlockedNumberByNumber(String number)
	{
		return BlockedNumberManager.getBlockedNumberByNumber(number);
	}

}
