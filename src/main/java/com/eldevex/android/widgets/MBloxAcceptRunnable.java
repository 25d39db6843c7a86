/*
 * Carries out the last step of a payment for an agreement code on a given activity. When
 * auto-respond is set, run only shows a yes/no dialog, and each answer runs an
 * AutoResponseRunnable. Otherwise run submits the payment at once. Both paths show a progress bar
 * during submission, then open MainActivity and finish the current activity. The nested runnables
 * reach the outer activity and agreement code through the enclosing instance.
 */
package com.eldevex.android.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eldevex.android.service.MbloxUtil;
import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.ui.MainActivity;
import com.eldevex.android.widgets.progressbar.ProgressBarUtil;

import org.obtebex.android.AlertDialogs;
import org.obtebex.android.payment.service.payment.PaymentService;
import org.obtebex.android.payment.service.persistent.PaymentDetailsStore;
import org.obtebex.mobile.payment.model.PaymentDetails;

public class MBloxAcceptRunnable implements Runnable{
	
	private static final String AUTO_RESPOND_MESSAGE = "By selecting Yes you will confirm your payment and send an automatic response to the " +
														"Blockwise alert message that you will receive momentarily. Thank You.";

	
	private Activity activity;
	private boolean autoRespond;
	private String agreementCode;
	
	public MBloxAcceptRunnable(boolean autoRespond, String agreementCode, Activity activity){
		setAutoRespond(autoRespond);
		setAgreementCode(agreementCode);
		setActivity(activity);
	}
	
	public void run() {
		// On this path nothing is submitted yet; the dialog's Yes and No runnables carry the flow
		// on.
		if(isAutoRespond()){
			AlertDialogs.ask(getActivity(), AUTO_RESPOND_MESSAGE, new AutoResponseRunnable(true), new AutoResponseRunnable(false));
		}else{
			Activity activity = getActivity();
			// The progress bar is shown before the submit call and removed after it returns, on
			// whichever thread calls run.
			ProgressBarUtil.updateProgressBar("Submitting Payment...",activity);
			PaymentService.submitMBloxPayment(getAgreementCode(),activity);
			ProgressBarUtil.removeProgressBar(activity);
			
			//Send to main screen
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
			// Finishing removes the payment screen, so the user lands on the main screen instead
			// of returning to it.
			activity.finish();
		}
	}
	
	private void setAutoRespond(boolean autoRespond){
		this.autoRespond = autoRespond;
	}
	
	private boolean isAutoRespond(){
		return autoRespond;
	}
	
	private void setAgreementCode(String agreementCode){
		this.agreementCode = agreementCode;
	}
	
	private String getAgreementCode(){
		return agreementCode;
	}
	
	private void setActivity(Activity activity){
		this.activity = activity;
	}
	
	private Activity getActivity(){
		return activity;
	}
	
	public class AutoPurchaseRunnable implements Runnable{
		
		private Context context;
		
		public AutoPurchaseRunnable(Context context){
			setContext(context);
		}
		
		
		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			PreferenceService.setMbloxAutoRespond(true, getContext());
			// This uses the agreement code from MbloxUtil rather than the stored one, and the
			// outer activity rather than its own context.
			PaymentService.submitMBloxPayment(MbloxUtil.getMbloxAgreement().getCode(),getActivity());
		}
		
		private void setContext(Context context){
			this.context = context;
		}
		
		private Context getContext(){
			return this.context;
		}
	}
	
	public class AutoResponseRunnable implements Runnable{
		
		/** A flag to see if the user wants MB to be automatic, when accept is pressed */
		private boolean accept;
		
		public AutoResponseRunnable(boolean accept){
			setAccept(accept);
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			Activity activity = getActivity();
			
			// Answering No still submits the payment; only the auto-respond preference is left
			// unchanged.
			if(isAccept()){
				PreferenceService.setMbloxAutoRespond(true, activity);
			}
			
			//Cancel trust commerce subscription if active
			if(MbloxUtil.trustCommerceActive()){
				PaymentDetails paymentDetails = PaymentDetailsStore.instance().load();
				if(paymentDetails != null){
					PaymentService.cancelSubscription(paymentDetails,false,activity);
				}
			}
			
			
			// This follows the same submit-then-redirect sequence as the direct path in the outer
			// run.
			ProgressBarUtil.updateProgressBar("Submitting Payment...",activity);
			PaymentService.submitMBloxPayment(getAgreementCode(),activity);
			ProgressBarUtil.removeProgressBar(activity);
			
			//Send to main screen
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
		
		private void setAccept(boolean accept){
			this.accept = accept;
		}
		
		private boolean isAccept(){
			return accept;
		}
		
	}
}
