/*
 * Handles the first reply to a posted create or modify transaction. A non-200 reply only produces
 * an error message. Otherwise the body is parsed into a TransactionResponse. An error code of 0
 * remaps the caller's old request id, schedules a status inquiry after the server's wait interval,
 * and calls responseSuccessful. Any other result calls failedPermanently. Subclasses supply only
 * these two outcome hooks.
 */
package com.eldevex.android.service.web.transaction;

import android.content.Context;

import com.eldevex.android.service.transaction.TransactionManager;
import com.eldevex.android.service.web.AbstractCallback;
import com.eldevex.android.service.web.ResponseParser;
import com.eldevex.android.service.web.WebServices;
import com.eldevex.common.model.BlockInfo;
import com.eldevex.common.model.TransactionResponse;

import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.obtebex.android.util.io.IOUtility;
import org.obtebex.mobile.util.io.StringInputStream;
import org.obtebex.mobile.util.timer.Timers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractTransactionCallback extends AbstractCallback {
	private static final Logger log = LoggerFactory
			.getLogger(AbstractTransactionCallback.class);

	public void invokeTransactionResponseCallback(
			final String oldRequestId, final String type,
			HttpResponse response, final Context context) {
		// Returning here means neither responseSuccessful nor failedPermanently runs for HTTP
		// errors.
		if (response.getStatusLine().getStatusCode() != 200) {
			WebServices.giveErrorMessage(response, type, true, context);
			return;
		}

		final TransactionResponse transactionResponse = new TransactionResponse();
		BlockInfo blockInfo = new BlockInfo();
		boolean parsed = false;
		// Parse failures are logged and end in failedPermanently.
		try {
			String content = IOUtility
					.getInputStreamAsString(getResponseContent(response));
			log.debug("Transaction Response Content: " + content);
			ResponseParser responseParser = new ResponseParser();
			responseParser.parseResponse(new StringInputStream(content),
					transactionResponse, blockInfo, null, null);
			parsed = true;
		} catch (Throwable t) {
			log.error("Error parsing transaction response: ", t);
		}

		// The parsed check comes first so that the error code of an unparsed response is never
		// read. A non-numeric error code makes Integer.parseInt throw out of this method.
		if (parsed && Integer.parseInt(transactionResponse.getErrorCode()) == 0) {
			log.info("Created Successfully");
			final String newRequestId = transactionResponse.getRequestId();
			// When this is null, as with the settings save, no stored request id is changed.
			if (oldRequestId != null) {
				TransactionManager.updateRequestId(oldRequestId, newRequestId,
						type);
			}

			// "9" is the retry budget. TransactionStatusRequestCallback lowers it by one for each
			// pending reply and stops once it is below zero. That allows up to 11 inquiries: 9, 8,
			// and so on down to 0, then -1.
			Timers.schedule(new TimerTask() {
				public void run() {
					WebServices.invokeTransactionStatusRequest(newRequestId,
							type, "9", "false", null, context, null);
				}
			}, Integer.parseInt(transactionResponse.getWaitInterval()));
			// This hook runs at once, before the scheduled inquiry fires.
			responseSuccessful(response, context);
		} else {
			failedPermanently(response, context);
		}
	}

	/**
	 * Called for a body that could not be parsed or a non-zero error code, not for HTTP errors.
	 */
	protected abstract void failedPermanently(HttpResponse response,
			Context context);

	protected abstract void responseSuccessful(HttpResponse response,
			Context context);
}
