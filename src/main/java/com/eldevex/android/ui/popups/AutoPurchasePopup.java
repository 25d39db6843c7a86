/*
 * Finishes itself at once and never shows a window. If mBlox is supported and no stored order is
 * already PROCESSED or PROCESSING, it runs the auto-purchase runnable synchronously inside
 * onCreate.
 */
package com.eldevex.android.ui.popups;

import android.app.Activity;
import android.os.Bundle;

import com.eldevex.android.service.MbloxUtil;
import com.eldevex.android.widgets.MBloxAcceptRunnable;

import org.obtebex.android.payment.service.persistent.PaymentDetailsStore;
import org.obtebex.mobile.payment.model.PaymentDetails;
import org.obtebex.mobile.util.text.Text;

public class AutoPurchasePopup extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		this.finish();
		super.onCreate(savedInstanceState);
		
		PaymentDetails paymentDetails = PaymentDetailsStore.instance().load();
		
		// Null payment details or a null status lets the purchase run, and a status of "PROCESSED"
		// skips it; any other status also lets it run.
		if(MbloxUtil.mbloxSupported() && !(paymentDetails != null && !Text.isNull(paymentDetails.getOrderStatusType()) 
				&& (Text.equals(paymentDetails.getOrderStatusType(), "PROCESSED") || Text.equals(paymentDetails.getOrderStatusType(), "PROCESSING")))){
			final MBloxAcceptRunnable mbloxAcceptRunnable = new MBloxAcceptRunnable(true, null, null);
			final MBloxAcceptRunnable.AutoPurchaseRunnable autoPurchaseRunnable = mbloxAcceptRunnable.new AutoPurchaseRunnable(this);
			autoPurchaseRunnable.run();
		}
	}
}
