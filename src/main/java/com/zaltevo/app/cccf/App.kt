/*
 * Sets up the application process: it builds the SDK dependency graph, publishes it through static
 * holders, injects this class's own fields, and then starts background work. The order inside
 * onCreate matters. The SdkComponent must be stored in CCCFApp before the CpSdk components read
 * it, and component.inject(this) must run before setupListeners, remote config or migration touch
 * any lateinit field. The lazy deviceConfig feeds the app's own component, while onCreate builds a
 * separate DeviceConfig from the installed package's version info for the SDK component.
 */
package com.zaltevo.app.cccf

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.multidex.MultiDexApplication
import com.zaltevo.app.cccf.core.di.AppComponent
import com.zaltevo.app.cccf.core.di.AppComponent2
import com.zaltevo.app.cccf.core.usecase.logging.CrashlyticsLogger
import com.zaltevo.app.cccf.core.usecase.notification.impl.BlockedCallNotifier
import com.zaltevo.app.cccf.core.usecase.remote_config.TaskCompletionHandler
import com.zaltevo.app.cccf.core.usecase.sync.impl.ApiTaskDispatcher
import com.zaltevo.app.cccf.core.usecase.version_migration.PerformVersionMigrationUseCase
import com.zaltevo.app.cccf.main.MainComponentProvider
import com.zaltevo.app.cccf.util.preferences.PreferenceUtil
import com.zaltevo.cccf.app.CCCFApp
import com.zaltevo.cccf.app.initializeCoroutine
import com.zaltevo.cccf.database.type_converters.DispositionConverter
import com.zaltevo.cccf.di.components.SdkComponent
import com.zaltevo.cccf_models.domain.model.device_config.DeviceConfig
import com.zaltevo.cccf_models.provider.call_center.CallCenterPager
import com.zaltevo.cccf_models.provider.notification.NotificationProvider
import com.zaltevo.cpsdk.CpSdkHolder
import com.zaltevo.cpsdk.callcenter.CallCenterProviderManager
import com.zaltevo.cpsdk.notifications.NotificationProviderManager
import com.zaltevo.cpsdk.di.component.CpSdkComponentImpl
import com.zaltevo.cpsdk.registration.RegistrationManager
import com.zaltevo.cpsdk_ps.PsCpSdk
import com.zaltevo.cpsdk_ps.di.component.CpSdkPsComponentImpl
import com.zaltevo.focore.commonandroid.util.getDeviceId
import com.zaltevo.logr.Logger2
import com.google.android.gms.tasks.Task
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.eldevex.android.R
import kotlinx.coroutines.launch
import java.io.ByteArrayInputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.inject.Inject
import javax.security.cert.CertificateEncodingException
import javax.security.cert.CertificateException

class App : MultiDexApplication(), MainComponentProvider {
    @Inject
    lateinit var notifOperator: retrofit2.adapter.rxjava2.d // Notification Provider
    @Inject
    lateinit var notifListener: BlockedCallNotifier // Notification Provider
    @Inject
    lateinit var cpNotificationProvider: NotificationProviderManager
    @Inject
    lateinit var cpCallCenterProvider: CallCenterProviderManager
    @Inject
    lateinit var callCenterListenerImpl: androidx.paging.a // Call Center Listener
    @Inject
    lateinit var cpLegacyRegistration: RegistrationManager // Legacy SDK Registration
    @Inject
    lateinit var preferences: PreferenceUtil
    @Inject
    lateinit var performVersionMigrationUseCase: PerformVersionMigrationUseCase

    /**
     * Scope bound to the whole-process lifecycle and shared with AppComponent2, so work launched
     * here is not tied to any single activity.
     */
    val lifecycleScope = ProcessLifecycleOwner.get().lifecycle.coroutineScope

    @Inject
    lateinit var appInitUseCase: ApiTaskDispatcher

    /**
     * Built only on first access, which happens when component is first created; the version
     * fields are fixed literals, and the remaining fields come from the running device.
     */
    val deviceConfig: DeviceConfig by lazy {
        DeviceConfig(
            androidSdkVersion = Build.VERSION.SDK_INT,
            androidReleaseVersion = Build.VERSION.RELEASE,
            pin = getDeviceId(context = this@App),
            flavor = "prd",
            buildType = "release",
            apkVersion = "5.5.1.2584",
            apkVersionCode = 505012584,
            manufacturer = Build.MANUFACTURER,
            model = Build.MODEL
        )
    }

    /**
     * Created lazily on the first read, which in onCreate is component.inject(this); it always
     * produces an AppComponent2, which is why fragmentComponent can cast it.
     */
    val component: AppComponent by lazy {
        AppComponent2(
            this,
            deviceConfig,
            lifecycleScope
        )
    }

    override fun fragmentComponent(): MainComponentProvider.FragmentComponent =
        (component as AppComponent2).fragmentComponent()

    /**
     * Registers the two providers only when cpLegacyRegistration reports the device as registered,
     * and it requires injection to have run first. The notification provider is attached inside a
     * coroutine whose exceptions are caught and logged. The call center provider is attached
     * synchronously, so an exception there propagates into onCreate.
     */
    fun setupListeners() {
        if (cpLegacyRegistration.isRegistered) {
            lifecycleScope.launch {
                try {
                    val notificationProvider = NotificationProvider(notifOperator, notifListener)
                    cpNotificationProvider.g(notificationProvider)
                    Logger2.info("Setting up Notification provider")
                } catch (e: Exception) {
                    Logger2.error(e, "Failed Setting up Notification provider")
                }
            }

            val ccp = CallCenterPager(callCenterListenerImpl)
            cpCallCenterProvider.l(ccp)
            Logger2.info("Setting up CallCenter Listener")
        }
    }

    override fun onCreate() {
        Logger2.debug("Application create start")

        super.onCreate()
        val crashLogger = CrashlyticsLogger()

        // Build the CCCF component with the installed package's version info
        val context = applicationContext
        // Falls back to an empty string when the package lookup fails or versionName is null.
        val versionName: String = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
        // Falls back to 0 when the package lookup fails.
        val versionCode: Int = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            0
        }
        val config = DeviceConfig(
            androidSdkVersion = Build.VERSION.SDK_INT,
            androidReleaseVersion = Build.VERSION.RELEASE,
            pin = getDeviceId(context = context),
            flavor = "prd",
            buildType = "release",
            apkVersion = versionName,
            apkVersionCode = versionCode,
            manufacturer = Build.MANUFACTURER,
            model = Build.MODEL
        )
        // The providers and scope come from CCCFApp's static state and are handed unchanged into
        // the SDK component.
        val callCenterProvider = CCCFApp.callCenterProvider
        val notificationProvider = CCCFApp.notificationProvider
        val backupRestoreProvider = CCCFApp.backupRestoreProvider
        val cccfScope = CCCFApp.processLifecycle
        val sdkComponent = SdkComponent(
            DispositionConverter(),
            context,
            this,
            config,
            callCenterProvider,
            notificationProvider,
            backupRestoreProvider,
            crashLogger,
            cccfScope
        )
        // Must be set before the componentImpl read below; the "CCCF not initialized" exception
        // can only fire if this assignment left it null.
        CCCFApp.componentImpl = sdkComponent
        CCCFApp.component = SdkComponent.ServiceInjector(sdkComponent)

        // Runs asynchronously on the CCCF scope, so onCreate continues without waiting for it.
        cccfScope.launch {
            initializeCoroutine()
        }

        val appComponent =  CCCFApp.componentImpl ?: throw Exception("CCCF not initialized")

        // The plain SDK component wraps the CCCF component and is published first, because the Ps
        // component is built from both of them.
        val cpSdkComponentImpl = CpSdkComponentImpl(appComponent)
        CpSdkHolder.component = cpSdkComponentImpl

        val cpSdkPsComponentImpl = CpSdkPsComponentImpl(cpSdkComponentImpl, appComponent)
        PsCpSdk.diComponent = cpSdkPsComponentImpl

        // Fills every @Inject field; this first read of component also triggers creation of
        // deviceConfig and AppComponent2.
        component.inject(this)

        // Reset on every process start, so the modal flag never carries over from a previous run.
        preferences.hasShownCallScreenerModal = false

        setupListeners()

        // Init RemoteConfig
        lifecycleScope.launch {
            Logger2.info("Initialize and Fetch App RemoteConfig")
            // runCatching only captures exceptions thrown while these calls are issued; failures
            // of the returned Tasks are not routed to onFailure.
            runCatching {
                Firebase.remoteConfig.apply {
                    setConfigSettingsAsync(
                        remoteConfigSettings {
                            // A zero interval means fetched values are never treated as fresh, so
                            // each fetch goes to the server.
                            minimumFetchIntervalInSeconds = 0 // cached time
                        }
                    )
                    // activate applies the most recently fetched values, and its completion is
                    // handed to TaskCompletionHandler together with this remote config instance.
                    setDefaultsAsync(R.xml.remote_config_defaults)
                    (activate() as Task<Any?>).addOnCompleteListener(TaskCompletionHandler(this, 0))
                }
            }.onFailure {
                Logger2.info("Firebase RemoteConfig Init Error: $it")
            }
        }

        // run the migration process
        lifecycleScope.launch {
            // Migration is launched as its own coroutine and is not sequenced after the remote
            // config work.
            performVersionMigrationUseCase.execute()
        }

        // Log the SHA-1 fingerprint of the app's signing certificate
        val info: PackageInfo? = try {
            packageManager.getPackageInfo(
                packageName,
                PackageManager.GET_SIGNATURES
            )
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }

        var fingerPrint: String? = null
        val S: ByteArray = info!!.signatures!![0].toByteArray()
        val keyBytes = ByteArrayInputStream(S)
        var certificateFactory: CertificateFactory? = null
        try {
            certificateFactory =
                CertificateFactory.getInstance("X509")
        } catch (e: CertificateException) {
            e.printStackTrace()
        }
        var cert: X509Certificate? = null
        try {
            cert = certificateFactory!!
                .generateCertificate(keyBytes) as X509Certificate
        } catch (e: javax.security.cert.CertificateException) {
            e.printStackTrace()
        }
        try {
            // Hashes the certificate's encoded bytes with SHA-1 and formats the 20-byte digest
            // through bytesToHex as colon-separated uppercase pairs.
            val md = MessageDigest.getInstance("SHA1");
            val publicKey = md.digest(cert!!.encoded);
            fingerPrint = publicKey.bytesToHex();
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: CertificateEncodingException) {
            e.printStackTrace()
        }

        // fingerPrint stays null if the digest step throws one of the caught exceptions.
        Logger2.debug("fingerprint: $fingerPrint")
        Logger2.debug("Application create end")
    }

    /**
     * Formats bytes as two-digit uppercase hex joined by colons, with no trailing colon; for
     * example, [10, -1] becomes "0A:FF".
     */
    fun ByteArray.bytesToHex(): String {
        val result = StringBuilder(size * 2)
        forEachIndexed { index, byte ->
            var s1 = Integer.toHexString(byte.toInt())
            val l = s1.length
            // Single-digit values such as 10, which gives "a", are left-padded to "0a".
            if (l == 1) {
                s1 = "0$s1"
            }
            if (l > 2) {
                s1 = s1.substring(l - 2, l)
            }
            result.append(s1.uppercase())
            // A colon follows every byte except the last.
            if (index < size - 1) {
                result.append(':')
            }
        }
        return result.toString()
    }
}
