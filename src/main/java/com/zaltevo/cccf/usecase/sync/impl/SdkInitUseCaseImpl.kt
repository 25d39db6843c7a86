package com.zaltevo.cccf.usecase.sync.impl

import android.app.Application
import android.content.Context
import com.zaltevo.app.cccf.core.usecase.notification.impl.AppContextHolder
import com.zaltevo.app.cccf.core.usecase.sync.impl.ApiTaskDispatcher
import com.zaltevo.cccf.domain.user.UserRepository
import com.zaltevo.cccf.usecase.crypto.CryptoComponents
import com.zaltevo.cccf.usecase.firebase.InitFirebaseUseCase
import com.zaltevo.cccf.usecase.firebase.impl.InitFirebaseUseCaseImpl
import com.zaltevo.cccf.usecase.sync.SyncTrigger
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf_models.domain.model.device_config.DeviceConfig
import com.zaltevo.logr.Logger2

/**
 * The SDK's start, run by CCCFInitImpl once the log trees are planted: the keystore from the
 * stored storage key, Firebase (the default app, messaging token and its registration, auth
 * listener), then the SDK's remote config (with its kill switch), which reads the default app.
 * Each step's failure is logged and the next runs.
 */
class SdkInitUseCaseImpl(
    private val context: Context,
    private val user: UserRepository,
    private val deviceConfig: DeviceConfig,
    private val preferences: AppPreferences,
    private val initFirebaseUseCase: InitFirebaseUseCase,
    private val remoteConfigStart: ApiTaskDispatcher,
    private val application: Application,
    private val appContext: AppContextHolder,
    private val cryptoComponents: CryptoComponents,
) : SyncTrigger {

    suspend fun execute() {
        // Without a stored storage key (no licence yet, or not restored) there is nothing to set up.
        cryptoComponents.storageKeyStore.readKey()?.let { key ->
            try {
                cryptoComponents.cryptoSetup.setUp(key)
                cryptoComponents.cryptoTester.testKeys()
            } catch (e: Exception) {
                Logger2.error(e, "Keystore setup failed")
            }
        }
        try {
            (initFirebaseUseCase as InitFirebaseUseCaseImpl).execute()
        } catch (e: Exception) {
            Logger2.error(e, "Firebase init failed")
        }
        remoteConfigStart.start()
    }
}
