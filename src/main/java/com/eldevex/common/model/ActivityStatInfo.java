/*
 * Holds four int counters, each set and read on its own; nothing checks their ranges, so negative
 * values are kept as given.
 */
package com.eldevex.common.model;

import org.obtebex.mobile.rt.persistence.Persistable;

public class ActivityStatInfo implements Persistable
{
	/**
	 * Public static, non-final strings whose values match the counter names; nothing in this class
	 * reads them.
	 */
	public static String 
		BLOCK7 = "BLOCK7",
		BLOCK30 = "BLOCK30",
		COMPLAINT7 = "COMPLAINT7",
		COMPLAINT30 = "COMPLAINT30";
	
	private int 
		block7,
		block30,
		complaint7,
		complaint30;
	
	public void setBlock7(int block7)
	{
		this.block7 = block7;
	}
	
	public int getBlock7()
	{
		return block7;
	}
	
	public void setBlock30(int block30)
	{
		this.block30 = block30;
	}
	
	public int getBlock30()
	{
		return block30;
	}
	
	public void setComplaint7(int complaint7)
	{
		this.complaint7 = complaint7;
	}
	
	public int getComplaint7()
	{
		return complaint7;
	}
	
	public void setComplaint30(int complaint30)
	{
		this.complaint30 = complaint30;
	}
	
	public int getComplaint30()
	{
		return complaint30;
	}

}
