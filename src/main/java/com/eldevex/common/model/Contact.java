/*
 * Adds a contact's name, vCard text, update type and status to AbstractContactObject, and
 * incrementVersion steps the inherited version up by one.
 */
package com.eldevex.common.model;

import org.obtebex.mobile.rt.persistence.Persistable;

public class Contact extends AbstractContactObject implements Persistable {

	private String name;
	private String vCard;
	private int updateType;
	private int status;
	
	
	/**
	 * Reads the inherited version and stores it plus one, e.g. 3 becomes 4.
	 */
	public void incrementVersion() {
		setVersion(getVersion() + 1);
	}
	

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	
	public void setvCard(String vCard) {
		this.vCard = vCard;
	}

	public String getvCard() {
		return vCard;
	}


	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	public int getUpdateType() {
		return updateType;
	}


	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	
}
