/*
 * Reads device and app identity values from UserRepository under getter names of its own, then
 * sends them as a legacy registration request and returns the response through a Callback on the
 * main dispatcher. Each getter reads one repository value on the calling thread. The payload-named
 * getters forward to those getters. requestLicense builds its payload from the getters inside the
 * launched coroutine.
 */
package com.zaltevo.cpsdk.registration

import android.util.Log
import com.zaltevo.cccf.domain.user.UserRepository
import com.zaltevo.cccf.usecase.legacy_registration.RegisterDeviceUseCase
import com.zaltevo.cccf.usecase.token_refresh.TokenRefreshUseCase
import com.zaltevo.cccf_models.domain.model.legacy.LicenseResponse
import com.zaltevo.cccf_models.domain.model.legacy.RegistrationPayload
import com.zaltevo.cpsdk.Callback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class LegacyRegistrationImpl(
    private val legacyRegistrationUseCase: RegisterDeviceUseCase,
    private val userRepository: UserRepository,
    private val scope: CoroutineScope,
    private val tokenRefreshUseCase: TokenRefreshUseCase
) : RegistrationManager() {

    /**
     * Each getter below returns the repository value named on its right, not one matching its own
     * name; for example, getDeviceId returns the app version.
     */
    override fun getDeviceId(): String = userRepository.getAppVersion()

    override fun getAccessToken(): String = userRepository.getAppPackageName()

    override fun getRefreshToken(): String = userRepository.getManufacturer()

    override fun getUserId(): String = userRepository.getModel()

    override fun getLicenseKey(): String = userRepository.getAndroidId()

    override fun getApiKey(): String = userRepository.getFcmToken()

    override fun getPhoneNumber(): String = userRepository.getOsVersion()

    override fun isRegistered(): Boolean? = userRepository.isRegistered()

    // The registration payload's fields, under the names the app stores them by.
    override fun getDevid(): String = getLicenseKey()

    /**
     * These aliases resolve in two steps; for example, getApp goes through getAccessToken and so
     * returns the app package name.
     */
    override fun getApp(): String = getAccessToken()

    override fun getApk(): String = getDeviceId()

    override fun getDeviceManufacturer(): String = getRefreshToken()

    override fun getDeviceModel(): String = getUserId()

    override fun getOsVersion(): String = getPhoneNumber()

    override fun requestLicense(callback: Callback<LicenseResponse, Throwable>) {

        scope.launch {
            try {
                // The arguments are positional, so their order sets the fields: Android ID, FCM
                // token, package name, app version, manufacturer, model, OS version.
                val payload = RegistrationPayload(
                    getLicenseKey(),
                    getApiKey(),
                    getAccessToken(),
                    getDeviceId(),
                    getRefreshToken(),
                    getUserId(),
                    getPhoneNumber()
                )
                val response = legacyRegistrationUseCase.execute(payload)
                Log.i("LegacyHere", "$response")

                withContext(Dispatchers.Main) {
                    callback.onSuccess(response)
                }
            } catch (exception: Throwable) {
                // Any throwable from building the payload, from the use case or from onSuccess
                // ends up here.
                withContext(Dispatchers.Main) {
                    callback.onError(exception)
                }
            }
        }

    }
}
