/*
 * Supplies the payment-provisioning base class with this module's name, its payment URL, the
 * payment activity classes and a license service. It also holds one lazily created HTTP client.
 * instance() creates the static object with new on its first call and returns that same object
 * afterwards.
 */
package com.eldevex.android;

import com.eldevex.android.service.license.LicenseService;
import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.ui.payment.PaymentActivity;
import com.eldevex.android.ui.payment.PaymentErrorActivity;
import com.eldevex.android.ui.payment.PurchaseActivity;

import org.apache.http.impl.client.DefaultHttpClient;
import org.obtebex.android.provisioning.ProvisionedPaymentApplication;
import org.obtebex.android.provisioning.service.license.AndroidLicenseService;
import org.obtebex.mobile.rt.android.system.DefaultApplication;

public class EldeVexApplication extends ProvisionedPaymentApplication {
    private static EldeVexApplication me;
    private PreferenceService preferenceService;

    public static EldeVexApplication instance() {
        if (me == null) {
            me = new EldeVexApplication();
        }

        return me;
    }

    /**
     * The client is created on the first call and the same object is returned afterwards, so every
     * caller shares its connection handling and cookie store.
     */
    public DefaultHttpClient getHttpClient() {
        if (httpClient == null) {
            setHttpClient(new DefaultHttpClient());
        }

        return httpClient;
    }

    private void setHttpClient(DefaultHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    private DefaultHttpClient httpClient;


    public String getModuleName() {
        return Settings.MODULE_NAME;
    }

    /**
     * The URL is read from preferences on every call through the global context, not cached, so a
     * changed preference takes effect on the next call.
     */
    public String getPaymentServiceUrl() {
        return PreferenceService.getPaymentServiceUrl(DefaultApplication.getContext());
    }

    public Class getPaymentActivity() {
        return PaymentActivity.class;
    }

    public Class getPaymentErrorActivity() {
        return PaymentErrorActivity.class;
    }

    public Class getPurchaseActivity() {
        return PurchaseActivity.class;
    }

    /**
     * Each call builds a new LicenseService, so callers do not share one instance.
     */
    @Override
    public AndroidLicenseService getLicenseService() {
        return new LicenseService();
    }
}
