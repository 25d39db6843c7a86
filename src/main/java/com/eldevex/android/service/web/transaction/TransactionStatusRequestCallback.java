/*
 * Handles each status-inquiry reply for a pending transaction and decides whether to give up, poll
 * again or finish. The body is parsed into a TransactionResponse, a BlockInfo and a LookupInfo.
 * The HTTP status and then the transaction status pick the path. A status of 0 or an unknown
 * status removes the progress bar. A status of 1 sleeps and resends with one fewer try. A status
 * of 2 reports an error. A status of 3 broadcasts success, stores the permanent transaction id,
 * and either refreshes the current list screen or opens MainActivity and starts a delayed license
 * check. The tries string carries the retry count from one inquiry to the next through
 * WebServices.invokeTransactionStatusRequest.
 */
package com.eldevex.android.service.web.transaction;

import android.content.Context;
import android.content.Intent;

import com.eldevex.android.service.license.LicenseService;
import com.eldevex.android.service.transaction.TransactionManager;
import com.eldevex.android.service.web.AbstractCallback;
import com.eldevex.android.service.web.ResponseParser;
import com.eldevex.android.service.web.WebServices;
import com.eldevex.android.ui.MainActivity;
import com.eldevex.android.ui.PrivacyListActivity;
import com.eldevex.android.ui.SplashActivity;
import com.eldevex.android.ui.complaint.ComplaintsActivity;
import com.eldevex.android.ui.registration.AuthenticationActivity;
import com.eldevex.android.ui.smartblock.SmartBlockListActivity;
import com.eldevex.android.widgets.progressbar.ProgressBarUtil;
import com.eldevex.common.model.BlockInfo;
import com.eldevex.common.model.LookupInfo;
import com.eldevex.common.model.TransactionResponse;

import org.apache.http.HttpResponse;
import org.obtebex.mobile.util.text.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionStatusRequestCallback extends AbstractCallback {
	private static final Logger log = LoggerFactory.getLogger(TransactionStatusRequestCallback.class);
	
	public void invokeTransactionStatusRequestCallback(HttpResponse response, 
										 final String requestId,
										 final String type, 
										 String tries, 
										 final String isCallerId, 
										 final String callId, 
										 final Context context, 
										 final String resyncType) {

		log.info("Invoking transaction for type: " + type);

		TransactionResponse transactionResponse = new TransactionResponse();
		LookupInfo lookupInfo = new LookupInfo();
		BlockInfo blockInfo = new BlockInfo();
		// A parse failure is only logged. The branches below then run on whatever the unparsed
		// objects hold.
		try {
			ResponseParser responseParser = new ResponseParser();
			responseParser.parseStatusInquiryResponse(getResponseContent(response), transactionResponse, blockInfo, lookupInfo, null, resyncType);
		} catch (Throwable t) {
			log.error("Error parsing Status Inquery Response: ", t);
		}

		// The body is parsed before the HTTP status is checked, but for non-200 replies the parsed
		// result is ignored.
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != 200) {
			WebServices.giveErrorMessage(response, type, true, context);
			ProgressBarUtil.removeProgressBar(context);
		} else {
			log.info("Transaction type: " + type);
			if (transactionResponse.getTransactionStatus() == 0) {
				log.error("This transaction should not have been given at this stage. Transaction Status:  " 
								+ transactionResponse.getTransactionStatus());
			
				ProgressBarUtil.removeProgressBar(context);
			} else if (transactionResponse.getTransactionStatus() == 1) {
				// For example, a pending reply with tries "0" resends with "-1", and a pending
				// reply with "-1" ends in an error message.
				if (Integer.parseInt(tries) < 0) {
					WebServices.giveErrorMessage(response, type, true, context);
					ProgressBarUtil.removeProgressBar(context);
				} else {
					int waitTime = Integer.parseInt(transactionResponse.getWaitInterval());
					log.info("The transaction is still pending. Sleeping web request thread for " + waitTime + "ms");
					long waitTimeMS = waitTime;
					try {
						// The sleep blocks whichever thread delivered this reply for the server's
						// wait interval, and only then is the next inquiry sent.
						Thread.sleep(waitTimeMS);
						WebServices.invokeTransactionStatusRequest(transactionResponse.getRequestId(), type, Integer.toString(Integer.parseInt(tries)-1), isCallerId, callId, context, resyncType);
					} catch (Throwable t) {
						// Here only a log entry is made, and the progress bar is left in place.
						log.error("Unable to sleep thread while waiting to send transaction status inquiry");
					}
				}
			} else if (transactionResponse.getTransactionStatus() == 2) {
				WebServices.giveErrorMessage(response, type, false, context);
				ProgressBarUtil.removeProgressBar(context);
			} else if (transactionResponse.getTransactionStatus() == 3) {
				log.info("Successful transaction.");

				// Tell listeners that the transaction completed successfully.
				Intent resync_success = new Intent("Resync");
				resync_success.putExtra("Success", true);
				context.sendBroadcast(resync_success);

				Intent bcintent = new Intent("ProgressUpdated");
				bcintent.putExtra("Progress",  "");
				if (context != null) {
					context.sendBroadcast(bcintent);
				}
				// The transaction key comes from the BlockInfo filled in by the parser.
				TransactionManager.setPermanentTransactionId(transactionResponse.getRequestId(), blockInfo.getTransactionKey(), type);	
				
				// Resync type 3500 is a settings update; broadcast it so views
				// depending on these settings can update.
				if(Text.equals(resyncType, "3500")) {
					context.sendBroadcast(new Intent("settings_received"));
				} else if(Text.equals(type, "resync")) {
					ProgressBarUtil.removeAndConfirm("Sync completed", context);
				}

				// On any screen other than the splash or authentication screen, only the three
				// list activities below refresh. Other screens get only the broadcasts above.
				if (!(context instanceof SplashActivity)&& !(context instanceof AuthenticationActivity)) {
					if (context instanceof PrivacyListActivity) {
						PrivacyListActivity pla = (PrivacyListActivity)context;
						pla.refresh();	
					} else if (context instanceof ComplaintsActivity) {
						ComplaintsActivity ca = (ComplaintsActivity)context;
						ca.refresh();
					} else if (context instanceof SmartBlockListActivity) {
						SmartBlockListActivity blocks = (SmartBlockListActivity)context;
						blocks.refresh();	
					}
				} else {
					log.info("Starting Main Activity, as it is not currently displayed");
					
					boolean shouldPerformResync = false;
					boolean justRegistered = false;
					// On the splash screen, a transaction of type "authentication" also counts as
					// a fresh registration and requests a resync.
					if(context instanceof AuthenticationActivity || Text.equals(type, "authentication")) {
						shouldPerformResync = true;
						justRegistered = true;
					}
					
					Intent mainActivity = new Intent(context, MainActivity.class);
					// If MainActivity is already in the task, the activities above it are finished
					// and it is brought to the front instead of a second copy being stacked.
					mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mainActivity.putExtra("shouldResync", shouldPerformResync);
					context.startActivity(mainActivity);
					
					// The license check runs on its own thread so that its one-second wait does
					// not block this callback.
					Thread runLicenseCheck = new Thread(new LicenseCheckRunnable(justRegistered, context));
					runLicenseCheck.start();
				}
			} else {
				log.info("Invalid transaction status: " + transactionResponse.getTransactionStatus());
				ProgressBarUtil.removeProgressBar(context);
			}
		}
	}
	
	/**
	 * As a non-static inner class it holds a reference to its outer callback as well as the given
	 * context.
	 */
	public class LicenseCheckRunnable implements Runnable {
		private Context context;
		private boolean justRegistered;
		
		public LicenseCheckRunnable(boolean justRegistered, Context context) {
			setJustRegistered(justRegistered);
			setContext(context);
		}

		@Override
		public void run() {
			try {
				// This waits one second before the license check. An interruption is only logged,
				// and the check still runs.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
					log.error("Interruption exception while sleeping before license check", e);
			}
			
			LicenseService.instance().performLicenseCheck(isJustRegistered(), getContext());
		}

		private void setJustRegistered(boolean justRegistered) {
			this.justRegistered = justRegistered;
		}

		private boolean isJustRegistered() {
			return justRegistered;
		}

		private void setContext(Context context) {
			this.context = context;
		}

		private Context getContext() {
			return context;
		}
	}
}
