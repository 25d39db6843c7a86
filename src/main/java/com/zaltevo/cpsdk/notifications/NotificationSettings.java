/*
 * Public entry point for the notification toggle. create() builds a NotificationsImpl from a
 * PreferencesSubscriberSettingsUpdater, made from the component's preferences and context, plus
 * the component's coroutine scope.
 */
package com.zaltevo.cpsdk.notifications;

import com.zaltevo.cccf.di.components.SdkComponent;
import com.zaltevo.cccf.usecase.subscriber_settings.impl.PreferencesSubscriberSettingsUpdater;
import com.zaltevo.cpsdk.CpSdkHolder;
import com.zaltevo.cpsdk.notifications.impl.NotificationsImpl;

import com.zaltevo.cpsdk.Callback;

public abstract class NotificationSettings {
    /**
     * Builds a new instance over the SDK component that App.onCreate put in CpSdkHolder.
     */
    public static NotificationSettings create() {
        SdkComponent component = CpSdkHolder.sdkComponent();
        return new NotificationsImpl(
                new PreferencesSubscriberSettingsUpdater(component.preferencesProvider.get(), component.context),
                component.coroutineScope);
    }

    /**
     * isEnabled returns its value directly, while setEnabled reports its outcome through the
     * callback.
     */
    public abstract  Boolean isEnabled();
    public abstract  void setEnabled(Boolean enable
            , Callback<Object, Throwable> callback);
}
