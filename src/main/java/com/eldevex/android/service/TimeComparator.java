/*
 * Orders model activities newest first: a larger time sorts earlier, and equal times compare as 0.
 */
package com.eldevex.android.service;

import com.eldevex.common.model.Activity;

import java.util.Comparator;

public class TimeComparator implements Comparator<Activity> {

	@Override
	public int compare(Activity o1, Activity o2)
	{
		long one = o1.getTime();
		long two = o2.getTime();
		
		return one > two ? -1 : two > one ? 1 : 0;
	}
}
