package com.zaltevo.cccf

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.zaltevo.app.cccf.core.usecase.logging.CrashlyticsLogger
import com.zaltevo.cccf.app.CCCFApp
import com.zaltevo.cccf.database.type_converters.DispositionConverter
import com.zaltevo.cccf.di.components.SdkComponent
import com.zaltevo.cccf.network.LocalBackend
import com.zaltevo.cccf.services.PhoneStateReceiver
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf_models.domain.model.device_config.DeviceConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The SDK as App.onCreate starts it (SdkComponent over the application and CCCFApp's providers,
 * CCCFApp.component the injector), against stubs/backend and WorkManager's test set-up. The
 * registered state is what a successful licence check leaves: the `token` preference.
 */
object CccfSdk {
    fun start(registered: Boolean = true): SdkComponent {
        LocalBackend.url
        val app = ApplicationProvider.getApplicationContext<Application>()
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        if (registered) AppPreferences(app).service.putString("token", "test-licence-token")
        // a graph as App.onCreate builds it, made after the backend setting is in place
        val config = DeviceConfig(Build.VERSION.SDK_INT, Build.VERSION.RELEASE, "pin", "prd", "release", "5.5.1.2584", 505012584, "maker", "model")
        val sdk = SdkComponent(
            DispositionConverter(), app, app, config, CCCFApp.callCenterProvider, CCCFApp.notificationProvider,
            CCCFApp.backupRestoreProvider, CrashlyticsLogger(), CoroutineScope(SupervisorJob() + Dispatchers.IO)
        )
        CCCFApp.componentImpl = sdk
        CCCFApp.component = SdkComponent.ServiceInjector(sdk)
        return sdk
    }

    /** Room refuses the main thread: DAO reads and writes of the tests run here. */
    fun <T> io(block: () -> T): T = kotlinx.coroutines.runBlocking(Dispatchers.IO) { block() }

    /** Waits for work the entry points hand to background coroutines. */
    fun <T> await(what: String, check: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            io(check)?.let { return it }
            org.robolectric.shadows.ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }
}

/** The system's PHONE_STATE broadcast, handed to the manifest's receiver. */
fun phoneState(state: String, number: String) = ApplicationProvider.getApplicationContext<Application>().let { app ->
    PhoneStateReceiver().onReceive(app, Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        .putExtra(TelephonyManager.EXTRA_STATE, state)
        .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number))
    shadowOf(app.mainLooper).idle()
}

/** The host reports a validated Wi-Fi network to the app's network callbacks. */
fun validatedWifi(): Network {
    val app = ApplicationProvider.getApplicationContext<Application>()
    val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
    val network = ShadowNetwork.newInstance(100)
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    connectivity.setNetworkCapabilities(network, capabilities)
    connectivity.networkCallbacks.forEach { it.onCapabilitiesChanged(network, capabilities) }
    return network
}
