package com.zaltevo.cpsdk.identity;

import com.zaltevo.cccf.database.type_converters.ConverterModule;
import com.zaltevo.cccf.di.components.SdkComponent;
import com.zaltevo.cccf.usecase.identity.impl.GetIdentityUseCaseImpl;
import com.zaltevo.cccf.usecase.identity.impl.ObserveIdentityUseCaseImpl;
import com.zaltevo.cpsdk.CpSdkHolder;

import com.zaltevo.cccf_models.domain.model.identity.IdentityInfo;
import com.zaltevo.cpsdk.Callback;

import kotlinx.coroutines.Job;

/**
 * Both operations take a phone number and report either an IdentityInfo or a Throwable through the
 * callback.
 */
public abstract class IdentityRepository {
    /**
     * Builds a new instance over the SDK component that App.onCreate put in CpSdkHolder.
     */
    public static IdentityRepository create() {
        SdkComponent component = CpSdkHolder.sdkComponent();
        return new IdentityImpl(
                new GetIdentityUseCaseImpl(component.identityDao()),
                new ObserveIdentityUseCaseImpl(component.identityDao(), new ConverterModule(),
                        new androidx.core.provider.m(), component.updateIdentityUseCase()),
                component.coroutineScope);
    }

    /**
     * Fetch identity information.
     */
    public abstract void fetchIdentity(String phoneNumber
            , Callback<IdentityInfo, Throwable> callback);

    /**
     * Update identity information. Updates keep coming until the returned job is cancelled.
     */
    public abstract Job updateIdentity(String phoneNumber,
                         Callback<IdentityInfo, Throwable> callback);
}
