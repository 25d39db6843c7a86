/*
 * Dagger factory serving two bindings selected by kind: kind 0 returns an OffenderViewModel and
 * every other value returns a DeviceUserInfo. The three raw providers are reused by both branches
 * and cast to the types of the chosen branch. The same field therefore holds a different
 * dependency depending on kind.
 */
package com.zaltevo.app.cccf.main_flow.settings.offender;

import android.content.Context;

import com.zaltevo.app.cccf.core.usecase.call_center.CallCenterSettings;
import com.zaltevo.cccf.domain.user.DeviceUserInfo;
import com.zaltevo.cccf.util.preferences.AppPreferences;
import com.zaltevo.cpsdk.notifications.NotificationSettings;
import com.zaltevo.cpsdk.settings.SettingsManager;
import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OffenderSettingsFactory implements Factory {
    public final int kind;
    public final Provider notificationsProvider;
    public final Provider settingsProvider;
    public final Provider callCenterProvider;

    public OffenderSettingsFactory(Provider notificationsProvider, Provider settingsProvider, Provider callCenterProvider, int kind) {
        super();
        this.kind = kind;
        this.notificationsProvider = notificationsProvider;
        this.settingsProvider = settingsProvider;
        this.callCenterProvider = callCenterProvider;
    }

    @Override  // dagger.internal.Factory
    public Object get() {
        switch(kind) {
            case 0: {
                // Kind 0 expects NotificationSettings, SettingsManager and CallCenterSettings from
                // the three providers, in order.
                NotificationSettings settings = (NotificationSettings) this.notificationsProvider.get();
                SettingsManager manager = (SettingsManager) this.settingsProvider.get();
                CallCenterSettings callCenterSettings = (CallCenterSettings) this.callCenterProvider.get();
                return new OffenderViewModel(settings, manager, callCenterSettings);
            }
            default: {
                // The fields are reused here: notificationsProvider must supply AppPreferences,
                // settingsProvider a FirebaseAuth and callCenterProvider a Context, or the casts
                // throw ClassCastException.
                AppPreferences preferences = (AppPreferences) this.notificationsProvider.get();
                FirebaseAuth auth = (FirebaseAuth) this.settingsProvider.get();
                Context context = (Context) this.callCenterProvider.get();
                return new DeviceUserInfo(preferences, auth, context);
            }
        }
    }
}
