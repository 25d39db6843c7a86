package com.zaltevo.app.cccf.core.di.modules;

import android.content.Context;

import com.zaltevo.app.databinding.AuthTask;
import com.zaltevo.cccf.database.calllog.CallLogDao;
import com.zaltevo.cccf.database.identity.IdentityDao;
import com.zaltevo.cccf.database.lookup_history.LookupHistoryDao;
import com.zaltevo.cccf.di.components.CoreComponent;
import com.zaltevo.cccf.domain.user.UserManager;
import com.zaltevo.cccf.network.definitions.LegacyLookupService;
import com.zaltevo.cccf.usecase.identity.impl.IdentityLookupMapperImpl;
import com.zaltevo.cccf.usecase.legacy_lookup.LegacyLookupUseCaseImpl;
import com.zaltevo.cccf.usecase.lookup.lookup_number.LookupHistoryUseCaseImpl;
import com.zaltevo.cccf.usecase.lookup.lookup_number.LookupNumberUseCaseImpl;
import com.zaltevo.cccf.usecase.lookup.progressive_search.ProgressiveSearchUseCaseImpl;
import com.zaltevo.cccf.util.exception.mapper.ExceptionMapper;
import com.zaltevo.cpsdk.Cpsdk;
import com.zaltevo.cccf.di.components.SdkComponent;
import com.zaltevo.cpsdk.lookup.LookupService;
import com.zaltevo.cpsdk.lookup.LookupServiceImpl;

import java.util.Objects;

import dagger.internal.Factory;
import kotlinx.coroutines.d0;

public final class LookupServiceFactory implements Factory {
    /**
     * Builds LookupServiceImpl from legacy lookup, number lookup, history and progressive search
     * use cases. Each use case requests lookupHistoryDao from the component separately.
     */
    public static LookupService provideLookupService() {
        if (!Cpsdk.isInitialized()) {
            throw new IllegalStateException("CPSDK not initialized, call initialize function with required parameters");
        }
        SdkComponent sdkComponent = (SdkComponent) Cpsdk.component;
        CoreComponent legacyComponent = (CoreComponent) sdkComponent.coreComponent;
        // The legacy service is taken from its provider when this method runs.
        LegacyLookupService service = legacyComponent.legacyLookupServiceProvider.get();
        LookupHistoryDao legacyHistoryDao = legacyComponent.lookupHistoryDao();
        IdentityLookupMapperImpl identityLookupMapper = legacyComponent.identityLookupMapper();
        // The legacy use case receives the identity lookup mapper through AuthTask.
        AuthTask authTask = new AuthTask(identityLookupMapper);
        LegacyLookupUseCaseImpl legacyLookup = new LegacyLookupUseCaseImpl(service, legacyHistoryDao,
                authTask);
        CoreComponent lookupComponent = (CoreComponent) sdkComponent.coreComponent;
        LookupHistoryDao lookupHistoryDao = lookupComponent.lookupHistoryDao();
        ExceptionMapper exceptionMapper = lookupComponent.exceptionMapper();
        LookupNumberUseCaseImpl lookupNumber = new LookupNumberUseCaseImpl(lookupHistoryDao,
                exceptionMapper);
        LookupHistoryDao historyDao = ((CoreComponent) sdkComponent.coreComponent).lookupHistoryDao();
        LookupHistoryUseCaseImpl lookupHistory = new LookupHistoryUseCaseImpl(historyDao);
        CoreComponent searchComponent = (CoreComponent) sdkComponent.coreComponent;
        // Progressive search takes the component Context plus the identity, call log and history
        // DAOs, in that constructor order.
        Context context = searchComponent.context;
        IdentityDao identityDao = searchComponent.identityDao();
        CallLogDao callLogDao = searchComponent.callLogDao();
        LookupHistoryDao searchHistoryDao = searchComponent.lookupHistoryDao();
        com.google.android.material.shape.e shapeHelper = new com.google.android.material.shape.e();
        ProgressiveSearchUseCaseImpl progressiveSearch = new ProgressiveSearchUseCaseImpl(context,
                identityDao, callLogDao, searchHistoryDao, shapeHelper);
        d0 dispatcher = ((CoreComponent) sdkComponent.coreComponent).dispatcher;
        // A null dispatcher throws here, before the user manager is requested.
        Objects.requireNonNull(dispatcher, "Cannot return null from a non-@Nullable component method");
        UserManager userManager = ((CoreComponent) sdkComponent.coreComponent).userManager();
        // The user manager comes after the dispatcher in this constructor.
        return new LookupServiceImpl(legacyLookup, lookupNumber, lookupHistory, progressiveSearch, dispatcher,
                userManager);
    }

    @Override
    public Object get() {
        return provideLookupService();
    }

    /**
     * Shared factory instance, created when INSTANCE is first accessed.
     */
    public static final class InstanceHolder {
        public static final LookupServiceFactory INSTANCE = new LookupServiceFactory();
    }
}
