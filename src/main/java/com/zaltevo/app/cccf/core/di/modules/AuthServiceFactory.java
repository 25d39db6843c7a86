package com.zaltevo.app.cccf.core.di.modules;

import com.zaltevo.cccf.di.FirebaseModule;
import com.zaltevo.cccf.di.components.CoreComponent;
import com.zaltevo.cccf.domain.user.UserManager;
import com.zaltevo.cpsdk.Cpsdk;
import com.zaltevo.cpsdk.auth.AuthServiceImpl;
import com.zaltevo.cccf.di.components.SdkComponent;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Objects;

import dagger.internal.Factory;

public final class AuthServiceFactory implements Factory {
    /**
     * Builds a new AuthServiceImpl from wrapped FirebaseAuth and the core user manager.
     */
    public static io.reactivex.g provideAuthService() {
        if (!Cpsdk.isInitialized()) {
            throw new IllegalStateException("CPSDK not initialized, call initialize function with required parameters");
        }
        SdkComponent sdkComponent = (SdkComponent) Cpsdk.component;
        // Throws NullPointerException if the SDK component has no core component, before
        // FirebaseAuth is fetched.
        Objects.requireNonNull((CoreComponent) sdkComponent.coreComponent);
        FirebaseAuth auth = FirebaseModule.provideFirebaseAuth();
        androidx.room.util.d authWrapper = new androidx.room.util.d(auth);
        UserManager userManager = ((CoreComponent) sdkComponent.coreComponent).userManager();
        return new AuthServiceImpl(authWrapper, userManager);
    }

    @Override
    public Object get() {
        return provideAuthService();
    }
}
