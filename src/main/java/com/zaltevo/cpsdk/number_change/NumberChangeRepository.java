package com.zaltevo.cpsdk.number_change;

import com.zaltevo.cccf.di.FirebaseAuthProvider;
import com.zaltevo.cccf.di.components.SdkComponent;
import com.zaltevo.cccf.usecase.number_change.DemolishForNumberChangeUseCaseImpl;
import com.zaltevo.cpsdk.CpSdkHolder;

import com.zaltevo.cpsdk.Callback;

/**
 * The outcome arrives only through the callback, and success carries an untyped Object.
 */
public abstract class NumberChangeRepository {
    /**
     * Builds a new instance over the SDK component that App.onCreate put in CpSdkHolder.
     */
    public static NumberChangeRepository create() {
        SdkComponent component = CpSdkHolder.sdkComponent();
        return new NumberChangeImpl(
                new DemolishForNumberChangeUseCaseImpl(component.preferencesProvider.get(),
                        new androidx.appcompat.app.q(FirebaseAuthProvider.provideFirebaseAuth())),
                component.coroutineScope);
    }

    /**
     * Check whether the phone number has changed.
     */
    public abstract void checkNumberChange(
            Callback<Object, Throwable> callback);
}
