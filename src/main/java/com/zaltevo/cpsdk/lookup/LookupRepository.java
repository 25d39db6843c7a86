/*
 * Public entry point for number lookup, progressive search and spam reporting. create() reads the
 * SDK component from CpSdkHolder and assembles a LegacyLookupImpl from four use cases, the
 * component's coroutine scope and its userUseCase() result. Lookup history is the store they have
 * in common: the lookup, removal, notify and progressive-search use cases are each given
 * lookupHistoryDao(). progressiveSearch consumes a Flow of query strings and reports results until
 * its Job is cancelled, while the other methods report through their Callback.
 */
package com.zaltevo.cpsdk.lookup;

import com.zaltevo.app.databinding.AuthTask;
import com.zaltevo.cccf.di.components.SdkComponent;
import com.zaltevo.cccf.usecase.legacy_lookup.LookupUseCaseImpl;
import com.zaltevo.cccf.usecase.lookup.lookup_number.NotifyNumberLookedUpUseCaseImpl;
import com.zaltevo.cccf.usecase.lookup.lookup_number.RemoveNumberFromHistoryUseCaseImpl;
import com.zaltevo.cccf.usecase.lookup.progressive_search.ProgressiveSearchUseCaseImpl;
import com.zaltevo.cpsdk.CpSdkHolder;

import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupResponse;
import com.zaltevo.cccf_models.domain.model.lookup.ProgressiveSearchResults;
import com.zaltevo.cpsdk.Callback;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.Flow;

public abstract class LookupRepository {
    /**
     * Builds a new instance over the SDK component that App.onCreate put in CpSdkHolder.
     */
    public static LookupRepository create() {
        SdkComponent component = CpSdkHolder.sdkComponent();
        // The legacy lookup service is obtained through its provider when the repository is
        // created, and the lookup use case also receives an AuthTask built from
        // updateIdentityFromLookupUseCase(). Progressive search additionally reads the identity
        // and call-log DAOs and the component's context.
        return new LegacyLookupImpl(
                new LookupUseCaseImpl(component.legacyLookupServiceProvider.get(), component.lookupHistoryDao(),
                        new AuthTask(component.updateIdentityFromLookupUseCase())),
                new RemoveNumberFromHistoryUseCaseImpl(component.lookupHistoryDao(), component.exceptionMapper()),
                new NotifyNumberLookedUpUseCaseImpl(component.lookupHistoryDao()),
                new ProgressiveSearchUseCaseImpl(component.context, component.identityDao(), component.callLogDao(),
                        component.lookupHistoryDao(), new com.google.android.material.shape.e()),
                component.coroutineScope,
                component.userUseCase());
    }

    /**
     * Lookup a phone number.
     */
    public abstract void lookupNumber(
            String phoneNumber, Callback<LookupResponse, Throwable> callback);

    /**
     * Progressive phone number search. It runs until the returned job is cancelled.
     */
    public abstract Job progressiveSearch(
            Flow<String> queries,
            Callback<ProgressiveSearchResults, Throwable> callback);

    /**
     * Report a phone number as spam.
     */
    public abstract void reportSpam(
            String phoneNumber, Callback<Object, Throwable> callback);

    /**
     * Report a phone number as not spam.
     */
    public abstract void reportNotSpam(
            String phoneNumber, Callback<Object, Throwable> callback);
}
