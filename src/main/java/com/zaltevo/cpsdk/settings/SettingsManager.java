/*
 * Public entry point for one boolean subscriber setting. create() checks initialization, then
 * builds a SubscriberSettingsStore from the component's subscriber-settings use case and coroutine
 * scope.
 */
package com.zaltevo.cpsdk.settings;

import com.zaltevo.cccf.di.components.SdkComponent;
import com.zaltevo.cccf.usecase.subscriber_settings.SubscriberSettings;
import com.zaltevo.cpsdk.CpSdkHolder;
import com.zaltevo.cpsdk.di.component.CpSdkComponentImpl;

import java.util.Objects;

import kotlinx.coroutines.CoroutineScope;

public abstract class SettingsManager {
    public static SettingsManager create() {
        // Checked before the cast and field read below, which would otherwise fail with a bare
        // NullPointerException on an uninitialized holder.
        if (!CpSdkHolder.isInitialized()) {
            throw new IllegalStateException("CPSDK not initialized, call initialize " +
                "function with required parameters");
        }
        CpSdkComponentImpl cpSdkComponent = (CpSdkComponentImpl) CpSdkHolder.component;

        SubscriberSettings subscriberSettings = ((SdkComponent) cpSdkComponent.appComponent)
               .subscriberSettingsUseCase();
        CoroutineScope coroutineScope = ((SdkComponent) cpSdkComponent.appComponent).coroutineScope;
        // A missing scope fails at creation with this message, rather than being passed on to
        // SubscriberSettingsStore.
        Objects.requireNonNull(coroutineScope, "Cannot return null from a non-@Nullable component method");
        return new SubscriberSettingsStore(subscriberSettings, coroutineScope);
    }
    public abstract Boolean getSetting();
    public abstract void setSetting(Boolean isEnabled);
}
