package org.obtebex.android.provisioning.service;

import org.obtebex.mobile.provisioning.model.license.License;

/**
 * Stand-in for the client of the vendor's licence/update server, which can't be had: that server
 * always refuses here, so no update request ever returns a licence.
 */
public class AndroidUpdateService {

	/** The licence the server issues, or null when it refuses (always). */
	public License makeUpdateRequest() {
		return null;
	}
}
