/*
 * Outcome hooks for create and modify posts such as the settings save. Both hooks broadcast
 * "ProgressUpdated" with an empty Progress extra so that listeners can end their progress display.
 * They differ only in what they log.
 */
package com.eldevex.android.service.web.transaction;

import android.content.Context;
import android.content.Intent;

import org.apache.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateModifyTransactionResponseCallback extends AbstractTransactionCallback {
	private final Logger log = LoggerFactory.getLogger(CreateModifyTransactionResponseCallback.class);
	
	@Override
	protected void responseSuccessful(final HttpResponse response, final Context context) {
		Intent progress = new Intent("ProgressUpdated");
		progress.putExtra("Progress",  "");
		context.sendBroadcast(progress);
		log.info("registration response: " + response.getStatusLine().getStatusCode());
	}

	@Override
	protected void failedPermanently(HttpResponse response, Context context) {
		// This is the same broadcast as on success, so progress listeners are released whichever
		// hook runs.
		Intent progress = new Intent("ProgressUpdated");
		progress.putExtra("Progress",  "");
		context.sendBroadcast(progress);
		log.error("Error occured during Authentication Response handling.");
	}

}
