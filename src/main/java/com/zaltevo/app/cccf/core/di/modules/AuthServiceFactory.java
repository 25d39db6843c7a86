package com.zaltevo.app.cccf.core.di.modules;

import com.zaltevo.cccf.di.FirebaseAuthProvider;
import com.zaltevo.cccf.domain.user.DeviceUserInfo;
import com.zaltevo.cpsdk.CpSdkHolder;
import com.zaltevo.cpsdk.auth.AuthSessionChecker;
import com.zaltevo.cccf.di.components.SdkComponent;
import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;

public final class AuthServiceFactory implements Factory {
    /**
     * Builds a new AuthSessionChecker from wrapped FirebaseAuth and the SDK's user info.
     */
    public static io.reactivex.g provideAuthService() {
        // Throws IllegalStateException until the SDK is initialized, before FirebaseAuth is
        // fetched.
        SdkComponent sdkComponent = CpSdkHolder.sdkComponent();
        FirebaseAuth auth = FirebaseAuthProvider.provideFirebaseAuth();
        androidx.room.util.d authWrapper = new androidx.room.util.d(auth);
        DeviceUserInfo userManager = sdkComponent.userUseCase();
        return new AuthSessionChecker(authWrapper, userManager);
    }

    @Override
    public Object get() {
        return provideAuthService();
    }
}
