/*
 * Holds an email and password pair. Both come from the constructor and can be replaced through the
 * setters, and the getters return them unchanged, null included.
 */
package com.eldevex.common.model;

import org.obtebex.mobile.rt.persistence.Persistable;

public class AuthenticationInfo extends Transaction implements Persistable
{
	private String
		email,
		password;
	
	public AuthenticationInfo(String email, String password)
	{
		this.email = email;
		this.password = password;
	}
	
	public String getEmail()
	{
		return this.email;
	}
	
	public String getPassword()
	{
		return this.password;
	}
	
	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}
}
