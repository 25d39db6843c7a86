package com.eldevex.common.model;

import org.obtebex.mobile.rt.persistence.Persistable;

/**
 * A number that the server's smart block list holds: the number, its caller-id name and how many
 * users block it (as the server sends it, a number in text).
 */
public class SmartBlockNumber implements Persistable {

	private static final long serialVersionUID = 1L;

	private String number;
	private String name;
	private String numUsersBlocking;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumUsersBlocking() {
		return numUsersBlocking;
	}

	public void setNumUsersBlocking(String numUsersBlocking) {
		this.numUsersBlocking = numUsersBlocking;
	}
}
