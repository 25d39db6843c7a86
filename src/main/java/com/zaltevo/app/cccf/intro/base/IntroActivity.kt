/*
 * Runs the intro screen, which registers the device with the legacy service and checks for Play
 * Store updates before opening the next screen. onCreate must run first, because it fills every
 * lateinit field from the app's dependency graph and the SDK factories. attemptLegacyRegistration,
 * the update checks and toNextActivity all read those fields later. Registration stores the token
 * and device details in AppPreferences, tries a Drive key backup and sets up Realm once, guarded
 * by a preference flag. Update results come back through onActivityResult, and toNextActivity
 * hands a blurred screenshot and forwarded extras to the next activity.
 */
package com.zaltevo.app.cccf.intro.base

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import androidx.annotation.Keep
import androidx.lifecycle.lifecycleScope
import com.zaltevo.app.cccf.App
import com.zaltevo.app.cccf.base.BaseActivity
import com.zaltevo.app.cccf.core.di.AppComponent2
import com.zaltevo.app.cccf.core.di.DriveSubcomponent
import com.zaltevo.app.cccf.core.di.modules.AnalyticsFactory
import com.zaltevo.app.cccf.core.di.modules.UtilFactory
import com.zaltevo.app.cccf.core.usecase.file_util.CacheDirectoryProvider
import com.zaltevo.app.cccf.core.usecase.file_util.app_cache.AppCache
import com.zaltevo.app.cccf.core.usecase.file_util.app_cache.impl.AppCacheImpl
import com.zaltevo.app.cccf.core.usecase.google_drive.DriveTaskCallback
import com.zaltevo.app.cccf.core.usecase.in_app_updates.impl.AppUpdateManagerWrapperImpl
import com.zaltevo.app.cccf.core.usecase.in_app_updates.impl.RequestUpdateUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.in_app_updates.impl.AttemptImmediateUpdateUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.in_app_updates.impl.CheckPlayStoreUpdateUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.remote_config.util.RemoteConfigFetchContinuation
import com.zaltevo.app.cccf.main.MainActivityCallbacks
import com.zaltevo.app.cccf.realm_configuration.RealmCompactionCallback
import com.zaltevo.app.cccf.widget.util.BlurUtil
import com.zaltevo.cccf.di.components.SdkComponent
import com.zaltevo.cccf.internal.call_log.CallLogQueryImpl
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf_models.domain.model.legacy.LicenseResponse
import com.zaltevo.cpsdk.lookup.LookupRepository
import com.zaltevo.cpsdk.registration.RegistrationManager
import com.zaltevo.cpsdk.registration.ktx.awaitLicense
import com.zaltevo.cpsdk.settings.SettingsManager
import com.zaltevo.cpsdk_ps.PsCpSdk
import com.zaltevo.cpsdk_ps.di.component.CpSdkPsComponentImpl
import com.zaltevo.logr.Logger2
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.eldevex.android.R
import io.realm.Realm
import io.realm.RealmConfiguration
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Objects

@Keep
class IntroActivity : BaseActivity() {
    /**
     * Created in onCreate; attemptLegacyRegistration sets it to true once the license call returns
     * without throwing.
     */
    private lateinit var cpSettings: SettingsManager
    override lateinit var rootFrame: FrameLayout
    private lateinit var appUpdateManager: AppUpdateManager
    lateinit var saveKeyDriveBackupUseCase: DriveTaskCallback
    lateinit var mainActivityIntentFactory: MainActivityCallbacks
    lateinit var appUpdateManagerWrapper: AppUpdateManagerWrapperImpl
    lateinit var requestUpdateUseCase: RequestUpdateUseCaseImpl
    lateinit var attemptImmediateUpdateUseCase: AttemptImmediateUpdateUseCaseImpl
    lateinit var appCacheBitmapUseCase: AppCache
    var keyRetrieval: Job? = null
    /**
     * Built from the App component in onCreate; it is then cast to
     * AppComponent2.FragmentComponentImpl to reach the app-level component, so any other
     * implementation makes onCreate throw ClassCastException.
     */
    lateinit var introActivityComponent: DriveSubcomponent

    companion object {
        private val EXTRA_FRAGMENT_ID = "extra_fragment_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)

        cpSettings = SettingsManager.create()

        // The !! throws if the inflated layout has no view with this id.
        rootFrame = findViewById<FrameLayout>(R.id.intro_error_frame)!!
        appUpdateManager = AppUpdateManagerFactory.create(this)

        // applicationContext is cast to App to reach the component that builds the Drive
        // subcomponent.
        val fragmentComponentBuilder = (applicationContext as App).component.driveBuilder()
        introActivityComponent = fragmentComponentBuilder.build(this)

        val component = (introActivityComponent as AppComponent2.FragmentComponentImpl).appComponent

        // preferences, viewModelProviderFactory and the cp* fields below belong to BaseActivity
        // and are filled here.
        preferences = component.preferenceUtilProvider.get()
        viewModelProviderFactory = AppComponent2.viewModelFactory(component)

        cpLegacyLookup = LookupRepository.create()
        cpLegacyRegistration = RegistrationManager.create()

        numberChangeAssistant = AppComponent2.createNumberChangeAssistant(component)
        cpUtil = UtilFactory.util
        cpAnalytics = AnalyticsFactory.provideAnalytics()

        saveKeyDriveBackupUseCase = AppComponent2.createDriveHelper(component)
        // The immediate-update use case is assembled by hand: a Play Store check over the
        // component's update wrapper, a remote config fetch and the component's update request use
        // case.
        attemptImmediateUpdateUseCase = AttemptImmediateUpdateUseCaseImpl(
            checkPlayStoreUpdateUseCase = CheckPlayStoreUpdateUseCaseImpl(component.appUpdateManagerWrapper()),
            remoteConfig = androidx.room.i(
                RemoteConfigFetchContinuation(FirebaseRemoteConfig.getInstance(), 0),
                component.context
            ),
            requestUpdateUseCase = component.requestUpdateUseCase(),
        )
        appUpdateManagerWrapper = component.appUpdateManagerWrapper()
        requestUpdateUseCase = component.requestUpdateUseCase()
        mainActivityIntentFactory = component.offenderHelper()
        // Built as AppCacheImpl, so the cast in toNextActivity holds.
        appCacheBitmapUseCase = AppCacheImpl(CacheDirectoryProvider(component.context))
    }

    /** Opens the support page (the code screen's contact-support link) in the browser. */
    fun showContactSupport() {
        // FLAG_ACTIVITY_NEW_TASK makes the browser open as its own task.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.settings_faq_link))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * On this screen the BaseActivity permission callbacks do nothing.
     */
    override fun onPermissionAllowed() {}
    override fun onPermissionDenied() {}

    override fun onPermissionCantBeShown() {}

    /**
     *  Registers with the legacy service, stores the registration details,
     *  backs the key up on Drive and runs the realm migration once
     */
    suspend fun attemptLegacyRegistration() {
        // A failed license call is logged and rethrown, so the caller sees the error and none of
        // the settings below are written.
        val result: LicenseResponse? = try {
            cpLegacyRegistration.awaitLicense()
        } catch (e: Throwable) {
            Logger2.logChannel.error(e, "Registration Error")
            throw e
        }
        cpSettings.setSetting(true)
        AppPreferences(this).service.apply {
            useCommit()
            // A null result or token is stored as the text "null", because toString is called on
            // the nullable value.
            putString("token", result?.token.toString())
        }
        // That "null" text is not blank, so the flag is also set when there is no token; only an
        // empty or whitespace-only token skips it.
        if (result?.token.toString().isNotBlank()) {
            AppPreferences(this).service.apply {
                useCommit()
                putBoolean("isRegisteredLegacy", true)
            }
        }
        // Copies the device and app identifiers that the registration manager reports into the
        // stored preferences.
        AppPreferences(this).apply {
            devid = cpLegacyRegistration.devid
            app = cpLegacyRegistration.app
            apk = cpLegacyRegistration.apk
            deviceManufacturer = cpLegacyRegistration.deviceManufacturer
            deviceModel = cpLegacyRegistration.deviceModel
            osVersion = cpLegacyRegistration.osVersion
        }
        // Drive backup errors are logged and swallowed, so registration and the Realm step still
        // run when the backup fails.
        try {
            saveKeyDriveBackupUseCase.execute()
        } catch (e: Throwable) {
            Logger2.logChannel.error(e, "Save Key on Drive Error")
        }

        (androidx.lifecycle.j.u(application, App::class.java) as App).setupListeners()

        // The flag keeps the SDK resolution and Realm setup below to a single successful run
        // across launches.
        if (!preferences.performedRealmMigration) {
            Logger2.logChannel.warn("Attempting realm migration")
            // The flag is saved only after the SDK check and Realm setup, so if anything below
            // throws, the migration runs again next time.
            val psComponent = PsCpSdk.component
            // check throws IllegalStateException with this message when PsCpSdk has no component
            // yet.
            check(psComponent != null) { "CPSDK-PS not initialized, call initialize function with required parameters" }
            val sdkComponent = (psComponent as CpSdkPsComponentImpl).sdkComponent as SdkComponent
            // Resolves the SDK's dependencies before realm is set up
            Objects.requireNonNull(sdkComponent.deviceConfig, "Cannot return null from a non-@Nullable component method")
            Objects.requireNonNull(sdkComponent.context, "Cannot return null from a non-@Nullable component method")
            sdkComponent.preferencesProvider.get()
            sdkComponent.callLogDao()
            sdkComponent.contactHelper()
            sdkComponent.lookupHelper()
            sdkComponent.userUseCase()
            sdkComponent.blockSettingDao()
            CallLogQueryImpl
            sdkComponent.exceptionMapper()
            sdkComponent.lookupMapper()
            sdkComponent.identityResolver()
            sdkComponent.categorySettingDao()
            sdkComponent.identityDao()
            sdkComponent.updateIdentityUseCase()
            sdkComponent.userUseCase()

            // Realm.init must come before building the configuration; setDefaultConfiguration then
            // makes later default Realm instances use schema version 7 with compaction on launch.
            Realm.init(this)
            val realmConfiguration = RealmConfiguration.Builder()
                .schemaVersion(7)
                .compactOnLaunch(RealmCompactionCallback.MODE_0)
                .build()
            Realm.setDefaultConfiguration(realmConfiguration)
            preferences.performedRealmMigration = true
        }
    }

    /**
     *  Checks whether any updates are pending on play store
     *  - Returns: Boolean indicating if an immediate update is required
     */
    suspend fun isImmediateUpdateRequired(): Boolean {
        // Passes this activity to the use case, which needs it to start an update flow.
        return attemptImmediateUpdateUseCase.execute(this)
    }

    /**
     *  Checks if an update is already in progress in background
     *  - Returns: Boolean indicating if an update is currently in progress
     *  - Note: If an update is currently in progress, immediate update wall is presented
     */
    suspend fun isUpdateInProgress(): Boolean {
        // Only when an update is already running is the immediate flow requested and true
        // returned; otherwise nothing is requested and the result is false.
        return if (appUpdateManagerWrapper.isUpdateInProgress()) {
            Logger2.logChannel.info("Update in Progress - Show Immediate Update Wall")
            requestUpdateUseCase.execute(this, AppUpdateType.IMMEDIATE)
            true
        } else {
            false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger2.logChannel.debug("onActivityResult = $requestCode, $resultCode")
        // Only results carrying the wrapper's request code are handled; all other results go to
        // super alone.
        if (requestCode == appUpdateManagerWrapper.requestCode) {
            // Handle the result of the update request
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // User has agreed to the update
                    Logger2.logChannel.info("Result Ok")
                }
                Activity.RESULT_CANCELED -> {
                    Logger2.logChannel.info("Result CanceledImmediate Update canceled - Closing App")
                    // The user cancelled the update, so the app is closed
                    finish()
                }
                // Here the check is launched in lifecycleScope and its Boolean is discarded, so
                // its only effect is whatever the use case does with this activity.
                ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> {
                    // The update failed, check again whether an immediate update is required
                    Logger2.logChannel.info("Update Failure")
                    lifecycleScope.launch {
                        isImmediateUpdateRequired()
                    }
                }
            }
        }
    }

    /**
     * Reads this activity's own intent, not the parameter; after forwarding, its copy of the flag
     * is false, so a second call passes nothing on.
     */
    private fun shouldPutDeactivateExtra(intent: Intent) {
        if (this.intent.extras?.getBoolean("extra_deactivate_shortcut") == true) {
            this.intent.putExtra("extra_deactivate_shortcut", false)
            this.intent.extras?.remove("extra_deactivate_shortcut")
            Logger2.logChannel.info("Found deactivate extra, adding deactivate extra to next activity intent")
            intent.putExtra("extra_deactivate_shortcut", true)
        }
    }

    fun toNextActivity() {
        lifecycleScope.launch {
            // Captures a blurred image of the current screen, used as the background of the next
            // screen.
            val srcBm: Bitmap = BlurUtil.getBlurredCopyOfScreen(this@IntroActivity)

            val appCache = appCacheBitmapUseCase as AppCacheImpl
            // The timestamp makes each name unique, for example "bg" plus 12345 ms gives
            // "bg12345", so earlier bitmaps are not overwritten.
            val name = "bg" + System.currentTimeMillis()
            Logger2.logChannel.debug("Saving bitmap '$name'")
            val pathParts = arrayOf(appCache.folderName, name)
            // Falls back to the activity's cacheDir when the cache has no directory provider.
            var file = appCache.directoryProvider?.getCacheDirectory() ?: cacheDir
            // Creates the missing folders on the way, but not the bitmap file itself
            pathParts.forEachIndexed { index, part ->
                file = File(file, part)
                // With pathParts [folderName, name], index 0 creates the folder if it is missing;
                // index 1 is the bitmap file, left for FileOutputStream to create. mkdir makes a
                // single level only, and its result is ignored.
                if (!file.exists() && index != pathParts.lastIndex) {
                    file.mkdir()
                }
            }
            Logger2.logChannel.debug("Returning file at ${file.path}")
            // The stream is opened outside the try, so an error while opening it is not caught and
            // ends this coroutine before any navigation.
            val stream = FileOutputStream(file)
            val saved = try {
                // PNG is lossless, so the quality value of 100 is ignored; compress returns false
                // if encoding fails.
                srcBm.compress(Bitmap.CompressFormat.PNG, 100, stream)
            } catch (e: IOException) {
                false
            } finally {
                // Flush and close run in finally, so the file is released even when compress
                // throws.
                stream.flush()
                stream.close()
            }
            // The URI is attached only when compress succeeded; otherwise the next screen gets
            // no background extra.
            val fileUri: Uri? = if (saved) Uri.fromFile(file) else null

            // A "disposition" string on the incoming intent is forwarded unchanged; when it is
            // missing, no extra is added.
            var disposition: String? = null
            intent.extras?.let {
                disposition = it.getString("disposition", null)
            }

            mainActivityIntentFactory.createOffenderIntent().apply {
                fileUri?.let {
                    putExtra("extra_loading_background_uri", fileUri)
                }
                disposition?.let {
                    putExtra("disposition", it)
                }
                // NEW_TASK with CLEAR_TOP opens the next activity in a new task and clears any
                // activities above an existing instance of it.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                shouldPutDeactivateExtra(this)
            }.also {
                startActivity(it)
                // finish removes the intro screen, so Back from the next screen does not return
                // here.
                finish()
            }
        }
    }
}
