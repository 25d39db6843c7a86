package com.eldevex.common.model;

import org.obtebex.mobile.rt.persistence.Persistable;

/**
 * Fields shared between contact objects.
 */
public abstract class AbstractContactObject implements Persistable
{
	/**
	 * The id of the contact on the device. Defaults to null.
	 */
	private String
        deviceContactId;
	
	/**
	 * The version of this object.
	 */
	private int 
		version;
	
	/**
	 * The PS contact id
	 */
	private String
		psContactId;
	
	public void setDeviceContactId(String id)
	{
		this.deviceContactId = id;
	}
	
	public String getDeviceContactId()
	{
		return deviceContactId;
	}
	
	/**
	 * The version is 0 until set. Both ids stay null until their setters are called.
	 */
	public void setVersion(int version)
	{
		this.version = version;
	}
	
	public int getVersion()
	{
		return version;
	}

	public void setPsContactId(String psContactId)
	{
		this.psContactId = psContactId;
	}

	public String getPsContactId()
	{
		return psContactId;
	}
}
