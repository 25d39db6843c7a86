package com.zaltevo.cpsdk.registration;

import com.zaltevo.cccf.database.type_converters.DispositionConverter;
import com.zaltevo.cccf.domain.user.DeviceUserInfo;
import com.zaltevo.cccf.di.components.SdkComponent;
import com.zaltevo.cccf.usecase.legacy_registration.RegisterDeviceUseCaseImpl;
import com.zaltevo.cccf.usecase.token_refresh.TokenRefreshUseCaseImpl;
import com.zaltevo.cccf_models.domain.exception.ModelException;
import com.zaltevo.cccf_models.domain.model.legacy.LicenseResponse;
import com.zaltevo.cpsdk.Callback;
import com.zaltevo.cpsdk.CpSdkHolder;
import com.zaltevo.cpsdk.di.component.CpSdkComponentImpl;

import java.util.Objects;

import kotlinx.coroutines.CoroutineScope;

public abstract class RegistrationManager {
    public static RegistrationManager create() {
        // Must precede the cast below, since CpSdkHolder.component stays null until
        // initialization.
        if (!CpSdkHolder.isInitialized()) {
            throw new IllegalStateException("CPSDK not initialized, call initialize function with required parameters");
        }
        // Assumes a CpSdkComponentImpl whose appComponent is an SdkComponent, otherwise
        // ClassCastException.
        CpSdkComponentImpl cpSdkComponent = (CpSdkComponentImpl) CpSdkHolder.component;
        SdkComponent registrationComponent = (SdkComponent) cpSdkComponent.appComponent;
        DispositionConverter typeConverters = registrationComponent.typeConverters;
        // Both providers are queried once, here; the use case keeps the instances returned at
        // creation time.
        RegisterDeviceUseCaseImpl registerDeviceUseCase = new RegisterDeviceUseCaseImpl(
                registrationComponent.legacyRegistrationServiceProvider.get(),
                registrationComponent.preferencesProvider.get()
        );
        Objects.requireNonNull(typeConverters);
        // Read once when create() runs, and this instance is handed to the implementation.
        DeviceUserInfo userInfo = ((SdkComponent) cpSdkComponent.appComponent).userUseCase();
        CoroutineScope coroutineScope = ((SdkComponent) cpSdkComponent.appComponent).coroutineScope;
        // Rejects a null scope with a NullPointerException before the implementation is built.
        Objects.requireNonNull(coroutineScope, "Cannot return null from a non-@Nullable component method");
        SdkComponent tokenComponent = (SdkComponent) cpSdkComponent.appComponent;
        DispositionConverter tokenTypeConverters = tokenComponent.typeConverters;
        // Queries the same legacy registration service provider as above a second time, since
        // tokenComponent is the same appComponent.
        TokenRefreshUseCaseImpl tokenRefreshUseCase = new TokenRefreshUseCaseImpl(
                tokenComponent.legacyRegistrationServiceProvider.get());
        Objects.requireNonNull(tokenTypeConverters);
        // Every call builds a new LegacyRegistrationImpl; callers that need a single instance must
        // keep it.
        return new LegacyRegistrationImpl(
                registerDeviceUseCase,
                userInfo,
                coroutineScope,
                tokenRefreshUseCase
        );
    }

    /**
     * Request a license key.
     */
    public abstract void requestLicense(Callback<LicenseResponse, Throwable> callback);

    /**
     * Determines if the device has a license
     * @return  boolean : true (license key exists)
     *                    false (license key doesn't exist)
     */
    public abstract Boolean isRegistered();

    /**
     * Retrieve the device license key
     * @return License Key
     */
    public abstract String getLicenseKey() throws IllegalStateException;

    /**
     * Gets the phone number that is currently registered for the device
     * @return phone number
     */
    public abstract String getPhoneNumber();
    /**
     * Gets the users API key that is currently registered set for the device
     * @return Api Key
     */
    public abstract String getApiKey() throws ModelException;

    /**
     * Gets the generated id for this device
     * @return generated id
     */
    public abstract String getDeviceId();

    /**
     * Get User Id associated with this registered instance
     * @return userId
     */
    public abstract String getUserId();

    /**
     * Get an access token for this instance
     * @return access token
     */
    public abstract String getAccessToken() throws Exception;

    /**
     * Get a refresh token for this instance
     * @return refresh token
     */
    public abstract String getRefreshToken();

    /**
     * The registration payload's values (device id, app package, app version, maker, model, OS
     * version), which the app keeps in its preferences after a licence is issued.
     */
    public abstract String getDevid();

    public abstract String getApp();

    public abstract String getApk();

    public abstract String getDeviceManufacturer();

    public abstract String getDeviceModel();

    public abstract String getOsVersion();
}
