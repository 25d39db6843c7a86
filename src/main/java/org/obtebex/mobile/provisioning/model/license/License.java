package org.obtebex.mobile.provisioning.model.license;

import org.obtebex.mobile.rt.persistence.Persistable;

/** A licence of the application: its type (such as TRIAL) and when it starts and expires. */
public class License implements Persistable {

	private static final long serialVersionUID = 1L;

	private String licenseType;
	private long startDate;
	private long expirationDate;

	public String getLicenseType() {
		return licenseType;
	}

	public void setLicenseType(String licenseType) {
		this.licenseType = licenseType;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public long getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(long expirationDate) {
		this.expirationDate = expirationDate;
	}
}
