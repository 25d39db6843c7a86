/*
 * Purchase screen identical to its parent except that carrier billing is disabled.
 */
package com.eldevex.android.ui.payment;

public class TrustCommercePurchaseActivity extends PurchaseActivity {

	@Override
	protected boolean allowCarrierBilling() {
		return false;
	}
}
