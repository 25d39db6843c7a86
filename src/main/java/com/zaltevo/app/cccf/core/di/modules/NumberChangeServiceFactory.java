package com.zaltevo.app.cccf.core.di.modules;

import com.zaltevo.cccf.di.FirebaseModule;
import com.zaltevo.cccf.di.components.CoreComponent;
import com.zaltevo.cccf.usecase.number_change.NumberChangeUseCaseImpl;
import com.zaltevo.cccf.util.preferences.AppPreferences;
import com.zaltevo.cpsdk.Cpsdk;
import com.zaltevo.cccf.di.components.SdkComponent;
import com.zaltevo.cpsdk.number_change.NumberChangeService;
import com.zaltevo.cpsdk.number_change.NumberChangeServiceImpl;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Objects;

import dagger.internal.Factory;
import kotlinx.coroutines.d0;

public final class NumberChangeServiceFactory implements Factory {
    /**
     * Builds NumberChangeServiceImpl. Throws IllegalStateException before Cpsdk.component is read
     * if the SDK is not initialized.
     */
    public static NumberChangeService provideNumberChangeService() {
        if (!Cpsdk.isInitialized()) {
            throw new IllegalStateException("CPSDK not initialized, call initialize function with required parameters");
        }
        SdkComponent sdkComponent = (SdkComponent) Cpsdk.component;
        AppPreferences preferences = ((CoreComponent) sdkComponent.coreComponent).preferencesProvider.get();
        // FirebaseAuth comes from FirebaseModule, not from the core component, and is wrapped
        // before the use case receives it.
        FirebaseAuth auth = FirebaseModule.provideFirebaseAuth();
        androidx.appcompat.app.q authWrapper = new androidx.appcompat.app.q(auth);
        NumberChangeUseCaseImpl numberChange = new NumberChangeUseCaseImpl(preferences, authWrapper);
        d0 dispatcher = ((CoreComponent) sdkComponent.coreComponent).dispatcher;
        // A null dispatcher throws NullPointerException before the service is created.
        Objects.requireNonNull(dispatcher, "Cannot return null from a non-@Nullable component method");
        return new NumberChangeServiceImpl(numberChange, dispatcher);
    }

    @Override
    public Object get() {
        return provideNumberChangeService();
    }

    public static final class InstanceHolder {
        /**
         * Shared factory instance, created when INSTANCE is first accessed.
         */
        public static final NumberChangeServiceFactory INSTANCE = new NumberChangeServiceFactory();
    }
}
