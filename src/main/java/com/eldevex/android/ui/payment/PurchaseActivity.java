/*
 * Decides whether purchasing goes through the settings-driven screen or the standard purchase flow
 * of AbstractPurchaseActivity. It supplies that base class with its layout, view ids, payment
 * activity and carrier billing hooks.
 */
package com.eldevex.android.ui.payment;

import android.content.Intent;
import android.os.Bundle;

import com.eldevex.android.R;
import com.eldevex.android.service.MbloxUtil;
import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.service.store.ApplicationSettingStore;
import com.eldevex.android.ui.payment.mblox.MbloxPurchaseActivity;
import com.eldevex.common.model.ApplicationSettings;

import org.obtebex.android.payment.ui.AbstractPurchaseActivity;
import org.obtebex.android.util.text.Text;

public class PurchaseActivity extends AbstractPurchaseActivity {

	@Override
	protected void onCreate(Bundle savedInstance) {
		
		ApplicationSettings appSettings = ApplicationSettingStore.instance().load();
        // A configured payment screen description redirects to SettingsPaymentActivity; finish()
        // does not return, so super.onCreate and the preference write below still run.
        if(!Text.isNull(appSettings.getPaymentScreenDescription())){
            Intent intent = new Intent(this, SettingsPaymentActivity.class);
            startActivity(intent);
            finish();
        }
		super.onCreate(savedInstance);
		// Stores false for the show-nag-immediately preference each time this screen is created.
		PreferenceService.setShowNagImmediately(false, this.getApplicationContext());
	}

	@Override
	protected int getBuyButtonId() {
		return R.id.buy_button;
	}

	@Override
	protected Class<PaymentActivity> getPaymentActivity() {
		return PaymentActivity.class;
	}

	@Override
	protected int getPurchaseLayout() {
		return R.layout.purchase;
	}
	
	@Override
	protected int getRadioButtonGroupId(){
		return R.id.payment_group;
	}
	
	@Override
	protected int getWaitingTextId(){
		return R.id.purchase_retrieving;
	}

	/**
	 * Carrier billing is offered here, and subclasses can turn it off; capableOfCarrierBilling
	 * adds the device check through MbloxUtil.
	 */
	@Override
	protected boolean allowCarrierBilling() {
		return true;
	}

	@Override
	protected Class<MbloxPurchaseActivity> getMbloxPurchaseActivity() {
		
		return MbloxPurchaseActivity.class;
	}

	@Override
	protected boolean capableOfCarrierBilling() {
		
		return MbloxUtil.mbloxSupported();
	}
}
