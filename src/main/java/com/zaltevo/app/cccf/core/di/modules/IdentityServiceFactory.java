package com.zaltevo.app.cccf.core.di.modules;

import com.zaltevo.cccf.database.identity.IdentityDao;
import com.zaltevo.cccf.database.type_converters.IdentityTypeConverters;
import com.zaltevo.cccf.di.components.CoreComponent;
import com.zaltevo.cccf.usecase.identity.impl.GetIdentityUseCaseImpl;
import com.zaltevo.cccf.usecase.identity.impl.IdentityFormatterImpl;
import com.zaltevo.cccf.usecase.identity.impl.SaveIdentityUseCaseImpl;
import com.zaltevo.cpsdk.Cpsdk;
import com.zaltevo.cccf.di.components.SdkComponent;
import com.zaltevo.cpsdk.identity.IdentityServiceImpl;

import java.util.Objects;

import dagger.internal.Factory;
import kotlinx.coroutines.d0;

/**
 * Builds IdentityServiceImpl from a get use case, a save use case and the dispatcher. Nothing is
 * cached between calls.
 */
public final class IdentityServiceFactory implements Factory {
    @Override
    public Object get() {
        if (!Cpsdk.isInitialized()) {
            throw new IllegalStateException("CPSDK not initialized, call initialize function with required parameters");
        }
        SdkComponent sdkComponent = (SdkComponent) Cpsdk.component;
        IdentityDao getDao = ((CoreComponent) sdkComponent.coreComponent).identityDao();
        GetIdentityUseCaseImpl getIdentity = new GetIdentityUseCaseImpl(getDao);
        CoreComponent saveComponent = (CoreComponent) sdkComponent.coreComponent;
        IdentityDao saveDao = saveComponent.identityDao();
        // The save path gets type converters and a helper created here, while its formatter comes
        // from the component.
        IdentityTypeConverters typeConverters = new IdentityTypeConverters();
        androidx.core.provider.m providerHelper = new androidx.core.provider.m();
        IdentityFormatterImpl identityFormatter = saveComponent.identityFormatter();
        SaveIdentityUseCaseImpl saveIdentity = new SaveIdentityUseCaseImpl(saveDao, typeConverters, providerHelper,
                identityFormatter);
        d0 dispatcher = ((CoreComponent) sdkComponent.coreComponent).dispatcher;
        // Fails with NullPointerException before the service is constructed.
        Objects.requireNonNull(dispatcher, "Cannot return null from a non-@Nullable component method");
        return new IdentityServiceImpl(getIdentity, saveIdentity, dispatcher);
    }

    /**
     * Shared factory instance, created when INSTANCE is first accessed.
     */
    public static final class InstanceHolder {
        public static final IdentityServiceFactory INSTANCE = new IdentityServiceFactory();
    }
}
