package com.eldevex.android.service.license;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.eldevex.android.service.ActivityService;
import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.ui.popups.LicenseExpiredPopup;
import com.eldevex.android.ui.popups.LicenseExpiringSoonPopup;
import com.eldevex.android.widgets.progressbar.ProgressBarUtil;

import org.obtebex.android.AlertDialogs;
import org.obtebex.android.payment.service.payment.PaymentService;
import org.obtebex.android.payment.service.payment.configuration.PaymentServiceConfigurationService;
import org.obtebex.android.payment.service.persistent.PaymentDetailsStore;
import org.obtebex.android.provisioning.service.AndroidUpdateService;
import org.obtebex.android.provisioning.service.license.AndroidLicenseService;
import org.obtebex.android.provisioning.service.persistent.LicenseStore;
import org.obtebex.mobile.provisioning.model.license.License;
import org.obtebex.mobile.util.text.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseService extends AndroidLicenseService {

    private static Logger log = LoggerFactory.getLogger(LicenseService.class);
    private static LicenseService myself;
    private boolean checking;
    private final long EXPIRATION_WARNING_THRESHOLD = 432000000;

    public LicenseService() {
    }

    public static LicenseService instance() {
        if (myself == null) {
            myself = new LicenseService();
        }
        return myself;
    }

    public static boolean isCurrentLicenseValid() {
        License license = LicenseStore.instance().load();
        if (license == null) {
            license = new License();
            license.setStartDate(System.currentTimeMillis());
            license.setExpirationDate(System.currentTimeMillis() + (86400000 * 7));
            LicenseStore.instance().persist(license);
        }
        return isLicenseValid(license);
    }

    public void performLicenseCheck(boolean justRegistered, final Context context) {
        if (!this.isChecking() || justRegistered) {
            try {
                ProgressBarUtil.updateProgressBar("Checking License...", context);
                this.setChecking(true);
                AndroidUpdateService updateService = new AndroidUpdateService();
                if (updateService.makeUpdateRequest() != null) {
                    License license = updateLicense();
                    LicenseStore.instance().persist(license);
                    if (!isCurrentLicenseValid()) {
                        PreferenceService.setAppDisabled(true, context);
                        if (!(context instanceof LicenseExpiredPopup) && (context instanceof Activity)) {
                            Activity activity = (Activity) context;
                            Intent intent = new Intent(context, LicenseExpiredPopup.class);
                            activity.startActivityForResult(intent, 15);
                        }
                        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(27);
                    } else {
                        if (PreferenceService.isPreferredAppDisabled(context)) {
                            PreferenceService.setAppDisabled(true, context);
                        } else {
                            PreferenceService.setAppDisabled(false, context);
                        }
                        PaymentDetailsStore.instance().removeAll();
                        PaymentService.checkSubscriptionInformation();
                        Intent subscriptionRenewedIntent = new Intent("Subscription Loaded");
                        context.sendBroadcast(subscriptionRenewedIntent);
                        if (((license.getExpirationDate() - this.EXPIRATION_WARNING_THRESHOLD) < System.currentTimeMillis()) && !Text.equals(license.getLicenseType(), "TRIAL")) {
                            Intent intent = new Intent(context, LicenseExpiringSoonPopup.class);
                            context.startActivity(intent);
                        }
                        PaymentServiceConfigurationService.requestPaymentServiceConfiguration();
                    }
                    ProgressBarUtil.removeProgressBar(context);
                    this.setChecking(false);
                } else {
                    ProgressBarUtil.removeProgressBar(context);
                    this.setChecking(false);
                    Activity currentActivity = ActivityService.instance().getCurrentActivity();
                    if (currentActivity != null) {
                        AlertDialogs.inform("The license server is not currently responding. Please try again later.", currentActivity);
                    }
                }
            } catch (Throwable t) {
                this.setChecking(false);
                log.error("There was an error checking the license", t);
            }
        }
    }

    public void setChecking(boolean checking) {
        this.checking = checking;
    }

    public boolean isChecking() {
        return this.checking;
    }

}
