package com.eldevex.common.model;

import java.util.Date;

import org.obtebex.mobile.rt.persistence.Persistable;
import org.obtebex.mobile.util.text.Text;

/**
 * An entry of the call or message activity with a number, a name and a time.
 */
public abstract class Activity extends Transaction implements Persistable
{
	private long 
		time;
	
	private String 
		number;

	private String callerIdName;
	
	/**
	 * A null name keeps the "" default. The time is in epoch milliseconds, as toString turns it
	 * into a Date.
	 */
	public Activity(String number, String name, long time)
	{
		if(name != null) {
			setName(name);
		}
		
		setNumber(number);
		setTime(time);
	}
	
	public long getTime()
	{
		return time;
	}

	public String getNumber()
	{
		return number;
	}
	
	public void setNumber(String number)
	{
		this.number = number;
	}
	
	protected String name = "";
	
	/**
	 * @return name
	 */
	public String getName()
	{
		// Never returns null: a name set to null or empty reads back as "".
		if(Text.isNull(this.name)) {
			return "";
		}
		
		return this.name;
	}

	public void setTime(long time)
    {
        this.time = time;
    }

    public void setName(String name)
    {
    	this.name = name;
    }
    
    public String toString()
	{
		// For example, the number "5551234" followed by a space and the Date text of the stored
		// time.
		return new StringBuffer().append(this.getNumber()).append(" ").append(new Date(this.getTime())).toString();
	}
    
    public abstract String getTypeName();

	/**
	 * Caller ID associated with this activity if it exists.
	 * 
	 * @param callerIdName
	 */
	public void setCallerIdName(String callerIdName)
	{
		this.callerIdName = callerIdName;
	}
	
	/**
	 * @see #setCallerIdName(String)
	 * @return The associated caller id name, null if it doesn't exist.
	 */
	public String getCallerIdName()
	{
		return callerIdName;
	}
}
