package com.zaltevo.app.cccf.core.di.modules;

import android.content.Context;

import com.zaltevo.cccf.di.components.CoreComponent;
import com.zaltevo.cccf.usecase.subscriber_settings.impl.SubscriberSettingsUseCaseImpl;
import com.zaltevo.cccf.util.preferences.AppPreferences;
import com.zaltevo.cpsdk.Cpsdk;
import com.zaltevo.cccf.di.components.SdkComponent;
import com.zaltevo.cpsdk.notifications.impl.NotificationsServiceImpl;

import java.util.Objects;

import dagger.internal.Factory;
import kotlinx.coroutines.d0;

/**
 * Builds a new NotificationsServiceImpl around a subscriber settings use case on every call.
 * Throws IllegalStateException if the SDK has not been initialized.
 */
public final class NotificationsServiceFactory implements Factory {
    @Override
    public Object get() {
        if (!Cpsdk.isInitialized()) {
            throw new IllegalStateException("CPSDK not initialized, call initialize function with required parameters");
        }
        SdkComponent sdkComponent = (SdkComponent) Cpsdk.component;
        CoreComponent coreComponent = (CoreComponent) sdkComponent.coreComponent;
        coreComponent.userManager();
        AppPreferences preferences = coreComponent.preferencesProvider.get();
        Context context = coreComponent.context;
        // This constructor takes preferences before context, the reverse of other use cases here.
        SubscriberSettingsUseCaseImpl subscriberSettings = new SubscriberSettingsUseCaseImpl(preferences,
                context);
        d0 dispatcher = ((CoreComponent) sdkComponent.coreComponent).dispatcher;
        // Fails with NullPointerException before the service is created.
        Objects.requireNonNull(dispatcher, "Cannot return null from a non-@Nullable component method");
        return new NotificationsServiceImpl(subscriberSettings, dispatcher);
    }

    /**
     * Shared factory instance, created when INSTANCE is first accessed.
     */
    public static final class InstanceHolder {
        public static final NotificationsServiceFactory INSTANCE = new NotificationsServiceFactory();
    }
}
