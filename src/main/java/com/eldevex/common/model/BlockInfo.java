/*
 * Groups values about blocking one number: the blocked number and complaint objects, flags for
 * blocked, pending and complaint, a transaction key and a blocked-call total. No method checks
 * that the flags agree with each other or with the objects, and every field keeps its Java default
 * (null, false or 0) until its setter runs.
 */
package com.eldevex.common.model;

public class BlockInfo
{
	private BlockedNumber 
		blockedNumber;
	
	private Complaint
		complaint;
	
	private boolean
		blocked,
		blockPending,
		aComplaint;
	
	private String
		transactionKey;
	
	/**
	 * Held as a long, so counts past the int range fit.
	 */
	private long
		totalNumBlocked;

	public void setBlockedNumber(BlockedNumber blockedNumber)
	{
		this.blockedNumber = blockedNumber;
	}

	public BlockedNumber getBlockedNumber()
	{
		return blockedNumber;
	}

	public void setComplaint(Complaint complaint)
	{
		this.complaint = complaint;
	}

	public Complaint getComplaint()
	{
		return complaint;
	}

	public void setBlocked(boolean blocked)
	{
		this.blocked = blocked;
	}

	public boolean isBlocked()
	{
		return blocked;
	}

	public void setAComplaint(boolean aComplaint)
	{
		this.aComplaint = aComplaint;
	}

	public boolean isAComplaint()
	{
		return aComplaint;
	}

	public void setTransactionKey(String transactionKey)
	{
		this.transactionKey = transactionKey;
	}

	public String getTransactionKey()
	{
		return transactionKey;
	}

	public void setBlockPending(boolean blockPending)
	{
		this.blockPending = blockPending;
	}

	public boolean isBlockPending()
	{
		return blockPending;
	}

	public void setTotalNumBlocked(long totalNumBlocked)
	{
		this.totalNumBlocked = totalNumBlocked;
	}

	public long getTotalNumBlocked()
	{
		return totalNumBlocked;
	}
}
