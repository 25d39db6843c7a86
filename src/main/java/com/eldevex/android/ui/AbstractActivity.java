/*
 * Base activity that the app's screens extend. While an activity is in the foreground it keeps the
 * setting action receivers registered. Each time the options menu is prepared, it rebuilds the
 * menu from the stored application settings and payment details. onResume registers the receivers
 * and onPause unregisters them, so the two calls stay paired over the activity's visible life. The
 * menu is cleared first; when a product id is set, it gets a payment or billing item plus optional
 * feedback and help items whose click actions start other screens.
 */
package com.eldevex.android.ui;

import android.content.Intent;
import android.view.Menu;

import com.eldevex.android.service.SettingActionUtil;
import com.eldevex.android.service.store.ApplicationSettingStore;
import com.eldevex.android.ui.billing.ModifyOrderActivity;
import com.eldevex.android.ui.help.HelpActivity;
import com.eldevex.android.ui.payment.PurchaseActivity;
import com.eldevex.common.model.ApplicationSettings;

import org.obtebex.android.AlertDialogs;
import org.obtebex.android.activity.ObtebexActivity;
import org.obtebex.android.payment.service.persistent.PaymentDetailsStore;
import org.obtebex.mobile.payment.model.PaymentDetails;
import org.obtebex.mobile.util.text.Text;

/**
 * Provide a common class from which all activities (within EldeVex)
 * extend from. Services include: creating help menu items, creating feedback
 * menu items, registering action receivers from controls, etc.
 */
public class AbstractActivity extends ObtebexActivity {

	@Override
	protected void onResume() {
		super.onResume();
		
		// Registration follows the base class resume and is undone in onPause, so the receivers
		// are live only while this activity is resumed.
		SettingActionUtil.instance().registerAllActionReceivers(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		SettingActionUtil.instance().unregisterAllActionReceivers(this);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Settings are loaded fresh on every preparation, so a change to the stored settings shows
		// the next time the menu opens.
		final ApplicationSettings appSettings = ApplicationSettingStore.instance().load();
		boolean shouldShowMenu = true;
		// Clearing first keeps items from an earlier preparation from piling up, since this method
		// runs before each showing of the menu.
		menu.clear();
		
		// With no product id the menu stays empty after the clear, and true is returned without
		// calling the base class.
		if (Text.isNull(appSettings.getProductId())) {
			shouldShowMenu = true;
		} else {
			addPaymentMenuOption(menu);
			final int shouldHaveFeedback = appSettings.getShouldMenuFeedback().getSetting();
			final int shouldHaveHelp = appSettings.getShouldMenuHelp().getSetting();
			
			// setting 1 hides the item, setting 3 shows it without opening anything
			if (shouldHaveFeedback != 1) {
				addMenuItem(menu, "Feedback", android.R.drawable.ic_dialog_email, new Runnable() {
					public void run() {
						if (shouldHaveFeedback != 3) {
							Intent intent = new Intent(AbstractActivity.this, FeedbackActivity.class);
							startActivity(intent);
						}
					}
				});
			}
			
			if (shouldHaveHelp != 1) {
				addMenuItem(menu, "Help", android.R.drawable.ic_dialog_email, new Runnable() {
					public void run() {
						if (shouldHaveHelp != 3) {
							Intent intent = new Intent(AbstractActivity.this, HelpActivity.class);
							startActivityForResult(intent, 15);
						}
					}
				});
			}
		
			// The base class result decides visibility only in the branch that added items.
			shouldShowMenu = super.onPrepareOptionsMenu(menu);
		}
		
		return shouldShowMenu;
	}
	
	/**
	 * Shows the text in an OK dialog and closes the activity only once the user confirms, not when
	 * the dialog appears.
	 */
	public void informAndFinish(String text) {
		AlertDialogs.askOk(this, text, new Runnable() {
			public void run() {
				finish();
			}
		});
	}
	
	/**
	 * Picks one payment item from the saved order status. A status that is set and is neither
	 * CANCELLED nor NEW gives Billing Info, which opens ModifyOrderActivity. No details, no
	 * status, CANCELLED or NEW gives Payment, which opens PurchaseActivity. Both, like Help, start
	 * their screen with request code 15.
	 */
	private void addPaymentMenuOption(Menu menu) {
		final PaymentDetails details = PaymentDetailsStore.instance().load();
		final AbstractActivity activity = this;
		
		if (details != null 
				&& !Text.isNull(details.getOrderStatusType()) 
				&& !Text.equals(details.getOrderStatusType(), "CANCELLED") 
				&& !Text.equals(details.getOrderStatusType(), "NEW")) {
			addMenuItem(menu, "Billing Info", android.R.drawable.ic_lock_lock, 
					new Runnable() {
						public void run() {
							Intent intent = new Intent(activity, ModifyOrderActivity.class);
							activity.startActivityForResult(intent, 15);
						}
			});
		} 
		else {
			addMenuItem(menu, "Payment", android.R.drawable.ic_lock_lock, 
					new Runnable() {
						public void run() {
							Intent intent = new Intent(activity, PurchaseActivity.class);
							activity.startActivityForResult(intent, 15);
						}
			});
		}
	}
	
}
