/*
 * Abstract base for the app's main screen. onCreate builds its collaborators by hand from the
 * application's component, inflates the subclass layout, binds the bottom navigation to the nav
 * controller and starts a flexible Play update attempt. The activity is itself the
 * InstallStateUpdatedListener: it is registered when an update attempt succeeds and unregistered
 * once the install reports INSTALLED or the activity stops, and a DOWNLOADED state leads to the
 * restart dialog. Each onResume runs the permission flow, clears notifications and turns launch
 * extras into navigation, removing several handled extras so they act once. The lateinit fields
 * must be set in onCreate before onResume or onStop touch them.
 */
package com.zaltevo.app.cccf.main

import android.app.Activity
import android.app.NotificationManager
import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.NavigationUI
import com.zaltevo.app.cccf.App
import com.zaltevo.app.cccf.base.BaseActivity
import com.zaltevo.app.cccf.core.di.AppComponent2
import com.zaltevo.app.cccf.core.di.NotificationSubcomponent
import com.zaltevo.app.cccf.core.di.modules.AnalyticsFactory
import androidx.core.os.bundleOf
import com.zaltevo.app.cccf.core.di.modules.SyncFactory
import com.zaltevo.cpsdk.backup.BackupManager
import com.zaltevo.cpsdk.lookup.LookupRepository
import com.zaltevo.app.cccf.core.di.modules.UtilFactory
import com.zaltevo.app.cccf.core.usecase.call_center.CallCenterPreferences
import com.zaltevo.app.cccf.core.usecase.call_center.CallCenterSettings
import com.zaltevo.app.cccf.core.usecase.file_util.CacheDirectoryProvider
import com.zaltevo.app.cccf.core.usecase.file_util.app_cache.impl.AssetPackSyncFailureListener
import com.zaltevo.app.cccf.core.usecase.google_drive.CrashMarkerFile
import com.zaltevo.app.cccf.core.usecase.google_drive.impl.FetchSDKDataDriveBackupUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.in_app_updates.AppUpdateManagerWrapper
import com.zaltevo.app.cccf.core.usecase.in_app_updates.AttemptFlexibleUpdateUseCase
import com.zaltevo.app.cccf.core.usecase.in_app_updates.impl.AppUpdateManagerWrapperImpl
import com.zaltevo.app.cccf.core.usecase.in_app_updates.impl.AttemptFlexibleUpdateUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.in_app_updates.impl.CheckPlayStoreUpdateUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.notification.impl.AppContextHolder
import com.zaltevo.app.cccf.core.usecase.remote_config.util.RemoteConfigFetchContinuation
import com.zaltevo.app.cccf.core.usecase.sync.SyncAssistantUseCase
import com.zaltevo.app.cccf.core.usecase.sync.impl.InitialAppSyncUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.sync.impl.StartUpSyncUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.sync.impl.SyncAssistantUseCaseImpl
import com.zaltevo.app.cccf.core.domain.model.number_change.NumberChangeState
import com.zaltevo.app.cccf.services.ReturnToAppService
import com.zaltevo.app.callassistant.widget.snackbar.CallAssistantSnackbar
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf_models.domain.model.legacy.LicenseResponse
import com.zaltevo.cpsdk.blocking.BlockingManager
import com.zaltevo.cpsdk.registration.RegistrationManager
import com.zaltevo.cpsdk.registration.ktx.awaitLicense
import com.zaltevo.cpsdk.settings.SettingsManager
import com.zaltevo.engage.core.EngageApp
import com.zaltevo.focore.prefs.ServicePreferences
import com.zaltevo.logr.Logger2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.eldevex.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Subclasses supply layoutResId, and that layout must contain main_error_frame,
 * main_nav_host_fragment and main_bottom_nav, because onCreate looks all three up and fails at
 * startup if any is missing.
 */
abstract class BaseMainActivity : BaseActivity(), InstallStateUpdatedListener {

    /**
     * Set in onCreate from the layout's main_error_frame view.
     */
    override lateinit var rootFrame: ViewGroup

    /**
     * Bound to main_nav_host_fragment in onCreate; onResume and showReportingFlow navigate through
     * it, so navigating before onCreate assigns it would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var navController: NavController
    lateinit var cpSettings: SettingsManager
    lateinit var mainActivityComponent: NotificationSubcomponent
    /**
     * Built in onCreate from the initial and startup sync use cases; requestCallScreenerIfNeeded
     * runs it on every call.
     */
    lateinit var syncAssistantUseCase: SyncAssistantUseCase
    /**
     * Its execute result decides whether registerUpdateListenerIfInProgress attaches this activity
     * as the install listener.
     */
    lateinit var attemptFlexibleUpdateUseCase: AttemptFlexibleUpdateUseCase
    lateinit var appRetrieveBitmapUseCase: AssetPackSyncFailureListener
    /**
     * Only its context is used, in onResume, to reach the NotificationManager.
     */
    lateinit var clearAllNotificationsUseCase: AppContextHolder
    /**
     * Written on return from the overlay permission screen with whether overlays can now be drawn.
     */
    lateinit var callCenterSettings: CallCenterSettings
    /**
     * Cast to AppUpdateManagerWrapperImpl wherever it is used, so the component must supply that
     * implementation or each cast throws ClassCastException.
     */
    lateinit var appUpdateManagerWrapper: AppUpdateManagerWrapper

    /**
     * Layout inflated by setContentView in onCreate.
     */
    @get:LayoutRes
    abstract val layoutResId: Int


    /**
     * Show pop-up dialog to restart app.
     */
    fun showRestartDialog() {
        // Confirming calls completeUpdate, which installs the downloaded flexible update and
        // restarts the app, then sets isUpdatePopupAppear. Cancelling leaves the downloaded update
        // pending, so awaitUpdateDownload offers this dialog again on the next resume.
        Logger2.info("Showing alert dialog to restart app")
        showAlertDialog(
            dialogTitle = "App Update Complete",
            message = "Restart app now?",
            positiveButtonTxt = "Restart",
            cancelText = "Cancel",
            onConfirm = {
                (appUpdateManagerWrapper as AppUpdateManagerWrapperImpl).appUpdateManager.completeUpdate()
                preferences.isUpdatePopupAppear = true
            })
    }

    /**
     * Called when the status of the flexible update changes
     *
     * Restart popup dialog only if app update is downloaded
     *
     * @param state The status of the current installation/download
     */
    override fun onStateUpdate(state: InstallState) {
        // Only DOWNLOADED and INSTALLED act: DOWNLOADED prompts for a restart and INSTALLED
        // detaches this listener. Every other status is only logged, and a value matching none of
        // the branches does nothing.
        when (state.installStatus()) {
            InstallStatus.PENDING -> {
                Logger2.info("Flexible Update pending")
            }
            InstallStatus.DOWNLOADING -> {
                // Progress is logged as raw byte counts, e.g. 2048/8192 when a quarter of the
                // update has arrived.
                Logger2.info("Flexible Update downloading, Progress: ${state.bytesDownloaded()}/${state.totalBytesToDownload()}")
            }
            InstallStatus.DOWNLOADED -> {
                Logger2.info("Flexible Update downloaded")
                showRestartDialog()
            }
            InstallStatus.INSTALLING -> {
                Logger2.info("Flexible Update installing")
            }
            InstallStatus.INSTALLED -> {
                // Unregistering here stops callbacks once the install has finished; onStop also
                // unregisters, covering the case where INSTALLED never arrives.
                Logger2.info("Flexible Update installed")
                (appUpdateManagerWrapper as AppUpdateManagerWrapperImpl).appUpdateManager.unregisterListener(this)
            }
            InstallStatus.FAILED -> {
                Logger2.info("Flexible Update failed")
            }
            InstallStatus.CANCELED -> {
                Logger2.info("Flexible Update canceled")
            }
            InstallStatus.REQUIRES_UI_INTENT -> {
                Logger2.info("Flexible Update requires ui intent")
            }
            InstallStatus.UNKNOWN -> {
                Logger2.info("Flexible Update UNKNOWN")
            }
        }
    }


    /**
     * Resets the in-progress flag before each attempt. The flag goes back to true only when the
     * update flow returns RESULT_OK in onActivityResult. The listener is registered only when
     * execute returns true, so a false result leaves no listener attached.
     */
    private suspend fun registerUpdateListenerIfInProgress() {
        (appUpdateManagerWrapper as AppUpdateManagerWrapperImpl).preferences.flexibleUpdateInProgress = false

        if ((attemptFlexibleUpdateUseCase as AttemptFlexibleUpdateUseCaseImpl).execute(this)) {
            Logger2.info("Register App Update Status Listener")
            (appUpdateManagerWrapper as AppUpdateManagerWrapperImpl).appUpdateManager.registerListener(this)
        }
    }

    // Shows the restart dialog when an update has already been downloaded
    private suspend fun awaitUpdateDownload() {
        // Because onStop unregisters the listener, a download that completes while the activity is
        // stopped raises no DOWNLOADED callback; this check on each resume covers that case.
        if ((appUpdateManagerWrapper as AppUpdateManagerWrapperImpl).isUpdateDownloaded()) {
            Logger2.info("Update downloaded")
            showRestartDialog()
        }
    }

    /**
     * The role prompt is offered once. The flag is set before the checks, so if the role is
     * unavailable, already held, or the device is below API 29, the prompt is never tried again.
     * The sync that follows runs on every call regardless of the flag, and its failures are logged
     * rather than thrown.
     */
    fun requestCallScreenerIfNeeded() {
        if (!preferences.hasShownCallScreenerModal) {
            preferences.hasShownCallScreenerModal = true

            // RoleManager exists from API 29; older devices get false without any role check.
            val shouldShowScreeningRoleDialog = if (Build.VERSION.SDK_INT >= 29) {
                val roleManager = getSystemService(Context.ROLE_SERVICE) as RoleManager
                if (!roleManager.isRoleAvailable(RoleManager.ROLE_CALL_SCREENING)) {
                    Logger2.debug("Call Screening not available")
                    false
                } else if (roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
                    Logger2.debug("Call Screening already granted to app")
                    false
                } else true
            } else false

            if (shouldShowScreeningRoleDialog) {
                requestToSetCallScreener()
            }
        }

        // Launched in lifecycleScope, so the sync is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            runCatching { (syncAssistantUseCase as SyncAssistantUseCaseImpl).execute() }
                .onFailure { Logger2.exception(it, "Failed sync") }
        }
    }

    /**
     * Re-registers the user and stores the license token and registration details.
     */
    suspend fun reRegisterUser() {
        // awaitLicense suspends until registration answers. The token is then written through the
        // preference service with useCommit switched on. The registration fields are copied into a
        // second AppPreferences instance, and the settings flag is set last.
        val licenseResponse: LicenseResponse? = RegistrationManager.create().awaitLicense()

        // The token is written directly through the preferences service
        val tokenPreferences: ServicePreferences = AppPreferences(this)
        val token = licenseResponse?.token.toString()
        val service = tokenPreferences.service
        service.useCommit()
        service.putString("token", token)

        // These device fields come from cpLegacyRegistration, the same values onCreate compares
        // against when deciding whether to refresh the license.
        val appPreferences = AppPreferences(this)
        appPreferences.deviceId = cpLegacyRegistration.devid
        appPreferences.app = cpLegacyRegistration.app
        appPreferences.apk = cpLegacyRegistration.apk
        appPreferences.deviceManufacturer = cpLegacyRegistration.deviceManufacturer
        appPreferences.deviceModel = cpLegacyRegistration.deviceModel
        appPreferences.osVersion = cpLegacyRegistration.osVersion

        cpSettings.setSetting(true)
    }

    /**
     * The branches match different request codes. The third is read from the update wrapper at
     * runtime, so if it equalled 1004 or OVERLAY_BANNER_REQUEST_CODE the earlier branch would win,
     * because when takes the first match.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger2.debug("onActivityResult = $requestCode, $resultCode")

        when (requestCode) {
            1004 -> {
                // RESULT_OK thanks the user with a snackbar; any other result is only logged.
                if (resultCode == Activity.RESULT_OK) {
                    Logger2.debug("User granted us role of Call Screening App")

                    showSnackbar(
                        CallAssistantSnackbar.Builder(R.string.snackbar_thanks).also {
                            it.bgColor = R.color.colorAccent
                            it.titleColor = R.color.blue_prussian
                            it.subtitleColor = R.color.black
                        }
                    )
                } else {
                    Logger2.debug("User denied us role of Call Screening App")
                }
            }

            OVERLAY_BANNER_REQUEST_CODE -> {
                Logger2.info("Returning from Overlay permissions - update pref")
                // The value is read from Settings.canDrawOverlays instead of resultCode, so the
                // stored flag follows the actual permission whatever result came back.
                callCenterSettings.isCallCenterEnabled = Settings.canDrawOverlays(this)
            }

            (appUpdateManagerWrapper as AppUpdateManagerWrapperImpl).requestCode -> {
                // RESULT_OK marks the update as in progress, and RESULT_CANCELED only logs. Result
                // 1, logged as a failure, offers a retry that runs
                // registerUpdateListenerIfInProgress again. Any other code is ignored.
                when (resultCode) {
                    RESULT_OK -> {
                        Logger2.info("Flexible Update - Result Ok")
                        (appUpdateManagerWrapper as AppUpdateManagerWrapperImpl).preferences.flexibleUpdateInProgress = true
                    }

                    RESULT_CANCELED -> {
                        Logger2.info("Flexible Update - Result Canceled")
                    }

                    1 -> {
                        Logger2.info("Flexible Update - Result Failure")
                        showAlertDialog(
                            dialogTitle = "App Update Failed!",
                            message = "Update app now?",
                            positiveButtonTxt = "Update",
                            cancelText = "Cancel",
                            onConfirm = { lifecycleScope.launch { registerUpdateListenerIfInProgress() } }
                        )
                    }
                }
            }
        }
    }

    /**
     * Order matters here. Dependencies are assigned before setContentView, the views are looked up
     * after it, and the update coroutine and the launch-extra handling come last.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cpSettings = SettingsManager.create()
        // Only a false flag is re-evaluated, so once the number is found registered the check is
        // skipped on later launches.
        if (!AppPreferences(this).userAuthorized) {
            AppPreferences(this).userAuthorized =
                EngageApp.isPhoneNumberRegistered(this, preferences.userPhoneNumber)
        }

        // Runs on the IO dispatcher so the disable call stays off the main thread.
        lifecycleScope.launch(Dispatchers.IO) { BlockingManager.create().disable() }

        AppPreferences(this).registeredPhoneNumber = preferences.userPhoneNumber

        // Re-registration runs asynchronously; userAuthorized is set to true only after
        // reRegisterUser returns without throwing.
        if (!cpLegacyRegistration.isRegistered) {
            lifecycleScope.launch {
                reRegisterUser()
                AppPreferences(baseContext).userAuthorized = true
            }
        }
        // Any mismatch among these seven stored values and the registration fields starts a
        // license refresh, e.g. an osVersion that changed after a system update. If all seven
        // match, nothing is requested.
        if (AppPreferences(this).fcmToken != cpLegacyRegistration.apiKey ||
            AppPreferences(this).osVersion != cpLegacyRegistration.osVersion ||
            AppPreferences(this).deviceId != cpLegacyRegistration.devid ||
            AppPreferences(this).app != cpLegacyRegistration.app ||
            AppPreferences(this).apk != cpLegacyRegistration.apk ||
            AppPreferences(this).deviceModel != cpLegacyRegistration.deviceModel ||
            AppPreferences(this).deviceManufacturer != cpLegacyRegistration.deviceManufacturer
        ) {
            lifecycleScope.launch {
                cpLegacyRegistration.awaitLicense()
            }
        }

        // The notification subcomponent is created for this activity and then cast to
        // ActivityComponentImpl to reach the app component; any other implementation would throw
        // ClassCastException.
        mainActivityComponent = (application as App)
            .component
            .notificationBuilder()
            .create(this)

        // Field injection for this activity
        val appComponent = (mainActivityComponent as AppComponent2.ActivityComponentImpl).appComponent
        // Fields declared outside this class are assigned here by hand instead of by an injector,
        // so nothing that reads them may run before this point.
        preferences = appComponent.preferenceUtilProvider.get()
        viewModelProviderFactory = AppComponent2.viewModelFactory(appComponent)
        cpLegacyLookup = LookupRepository.create()
        cpLegacyRegistration = RegistrationManager.create()
        numberChangeAssistant = AppComponent2.createNumberChangeAssistant(appComponent)
        cpUtil = UtilFactory.util
        cpAnalytics = AnalyticsFactory.provideAnalytics()
        cpSettings = SettingsManager.create()
        // The sync use case tree is assembled here. The initial sync gets a backup manager and a
        // crash marker backed by Drive file search, reading and service factories. The startup
        // sync shares the same SyncFactory.sync flowable and uses the app scope.
        syncAssistantUseCase = SyncAssistantUseCaseImpl(
            preferenceUtil = appComponent.preferenceUtilProvider.get(),
            initialAppSync = InitialAppSyncUseCaseImpl(
                flowable = SyncFactory.sync,
                backupManager = BackupManager.create(),
                crashMarkerFile = CrashMarkerFile(
                    fileSource = FetchSDKDataDriveBackupUseCaseImpl(
                        fileSearcher = appComponent.driveFileSearcher(),
                        dataFileReader = appComponent.driveDataFileReader(),
                        driveFileOperations = appComponent.driveFileProvider()
                    ),
                    serviceFactory = appComponent.driveServiceFactory()
                )
            ),
            startUpSync = StartUpSyncUseCaseImpl(
                flowable = SyncFactory.sync,
                scope = appComponent.scope
            )
        )

        SyncFactory
            .sync

        AppComponent2.createDriveHelper(appComponent)

        // Both update checks feed AttemptFlexibleUpdateUseCaseImpl; the remote config fetch
        // continuation is built on the FirebaseRemoteConfig singleton.
        val checkPlayStoreUpdateUseCase =
            CheckPlayStoreUpdateUseCaseImpl(appUpdateManagerWrapper = appComponent.appUpdateManagerWrapper())
        val checkRemoteConfigUpdateUseCase =
            androidx.room.i(
                RemoteConfigFetchContinuation(FirebaseRemoteConfig.getInstance(), 0),
                appComponent.context
            )
        attemptFlexibleUpdateUseCase = AttemptFlexibleUpdateUseCaseImpl(
            checkPlayStoreUpdateUseCase = checkPlayStoreUpdateUseCase,
            remoteConfig = checkRemoteConfigUpdateUseCase,
            requestUpdateUseCase = appComponent.requestUpdateUseCase()
        )
        // Assigned before the coroutine that calls registerUpdateListenerIfInProgress is launched
        // further down, which casts and reads this field.
        appUpdateManagerWrapper = appComponent.appUpdateManagerWrapper()
        appRetrieveBitmapUseCase =
            AssetPackSyncFailureListener(
                CacheDirectoryProvider(
                    appComponent.context
                )
            )

        clearAllNotificationsUseCase = AppContextHolder(appComponent.context)
        appComponent.formatImplProvider.get()
        appComponent.formatImplProvider.get()
        callCenterSettings = CallCenterPreferences(appComponent.preferenceUtilProvider.get())
        // Inflates the subclass layout; the view lookups and findNavController below depend on it.
        setContentView(layoutResId)

        // Reaching the main screen marks onboarding as done on every create.
        preferences.onboardingCompleted = true

        // The !! turns a missing view into a NullPointerException at startup.
        rootFrame = findViewById<ViewGroup>(R.id.main_error_frame)!!

        navController = findNavController(R.id.main_nav_host_fragment)

        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.main_bottom_nav)!!

        // NavigationUI selects destinations by matching bottom menu item ids to destination ids in
        // the nav graph.
        NavigationUI.setupWithNavController(bottomNavigationView, navController)

        val menu = bottomNavigationView.menu
        menu.findItem(R.id.lookupNumberFragment)

        // When migration is needed the app is restarted through triggerRebirth, yet the rest of
        // onCreate still runs on this instance.
        if (cpUtil.isMigrationNeeded()) {
            triggerRebirth(this)
            Logger2.info("FCM token didn't init correctly while migrating")
        }


        // Runs after the wrapper and update use case fields above have been set.
        lifecycleScope.launch {
            this@BaseMainActivity.registerUpdateListenerIfInProgress()
        }

        // A background image path passed in by the launching screen is decoded to show a loading
        // dialog. A missing extra or an undecodable file only logs, and onCreate goes on without a
        // dialog; onResume dismisses it.
        val receivedBundle = intent.extras

        if (receivedBundle != null) {
            val backgroundUri =
                receivedBundle.getParcelable<Uri>("extra_loading_background_uri")

            if (backgroundUri == null) {
                Logger2.debug("No background passed in")
            } else {
                val bitmapOptions = BitmapFactory.Options().apply {
                    inPreferredConfig = Bitmap.Config.ARGB_8888
                }

                // decodeFile reads the URI's path as a file path and returns null if the file
                // can't be opened or decoded, which leads to the invalid-bitmap branch.
                val backgroundBitmap = BitmapFactory.decodeFile(backgroundUri.path, bitmapOptions)

                if (backgroundBitmap == null) {
                    Logger2.debug("Received invalid bitmap uri: ${backgroundUri.path}")
                } else {
                    showLoadingDialog(backgroundBitmap)
                }
            }
        }

        // Dynamic shortcuts are cleared on every create; getSystemService may return null, hence
        // the safe call.
        getSystemService(ShortcutManager::class.java)?.removeAllDynamicShortcuts()
    }

    /**
     * Replacing the stored intent lets the next onResume read the new extras instead of those from
     * the first launch.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    /**
     * Opens the report wizard's first step for [phoneNumber] (call center or notification report).
     */
    fun showReportingFlow(phoneNumber: String, activity: BaseMainActivity) {
        // Navigates through the passed activity's controller, not this one's; every caller here
        // passes this activity.
        activity.navController.navigate(R.id.reportingOneFragment, bundleOf("phone_number" to phoneNumber))
    }

    /**
     * Permission results from the base class. Granting continues to the call screening offer and
     * sync, a request that can't be shown opens settings, and a denial asks again for the missing
     * permissions.
     */
    override fun onPermissionAllowed() {
        requestCallScreenerIfNeeded()
    }

    override fun onPermissionCantBeShown() {
        launchSettings()
    }

    override fun onPermissionDenied() {
        requestMissingPermissions()
    }

    /**
     * Everything runs in one main-thread coroutine, in this order: dismiss the loading dialog, run
     * the permission flow, check for a downloaded update, clear notifications, act on launch
     * extras, then check the number change stage.
     */
    override fun onResume() {
        super.onResume()

        lifecycleScope.launch {
            dismissLoadingDialog()
            when {
                // With all permissions granted it goes to the call screening offer. If permissions
                // were shown before, it asks only for the missing ones. The first time, it records
                // that and asks for all of them.
                hasAllPermissions() -> requestCallScreenerIfNeeded()

                preferences.hasShownPermissions -> requestMissingPermissions()

                else -> {
                    preferences.hasShownPermissions = true
                    askAllPermissions()
                }
            }

            awaitUpdateDownload()

            val notificationManager = clearAllNotificationsUseCase.context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // cancelAll may throw SecurityException; it is logged so the rest of onResume still
            // runs.
            try {
                notificationManager.cancelAll()
            } catch (e: SecurityException) {
                Logger2.error(e, "Exception thrown when clearing notifications")
            }
            Logger2.info("Dismiss all notifications")

            // runCatching reports any failure while reading the extras as a de-parcelling error.
            // The extra is removed after use, so a later resume on the same intent does not open
            // the report flow twice.
            intent?.extras?.runCatching {
                when (val sourceCallCenterHitInfo = getString("extra_phone_number_call_center_click")) {
                    null -> {
                        Logger2.warning("MainActivity was not launched from Call Center")
                    }

                    else -> {
                        lifecycleScope.launch {
                            showReportingFlow(sourceCallCenterHitInfo, this@BaseMainActivity)
                        }
                        Logger2.info("MainActivity was launched by Call Center report button press")
                        intent.removeExtra("extra_phone_number_call_center_click")
                    }
                }
            }?.onFailure { e ->
                Logger2.exception(
                    e,
                    message = "Received parcelable from call center but could not de-parcel the lookup info"
                )
            }

            val extras = intent?.extras

            if (extras != null) {
                // A request_from of 1100 stops ReturnToAppService and opens settings; getInt
                // returns 0 when the extra is absent, so an absent extra never matches.
                if (extras.getInt("request_from") == 1100) {
                    ReturnToAppService.stopReturnToApp(this@BaseMainActivity)
                    navController.navigate(R.id.settingsFragment)
                    Logger2.info("Returning from Activate Call forwarding initiated from Settings")
                }

                // Only the voicemail action is handled and removed; any other non-null action is
                // left on the intent and ignored.
                val actionThatWasPressed = extras.getString("com.eldevex.android.notif_action_pressed")
                if (actionThatWasPressed != null) {
                    if (actionThatWasPressed == "com.eldevex.android.notif_pressed_voicemail") {
                        navController.navigate(R.id.voicemailFragment)
                        Logger2.info("MainActivity was launched by Voicemail Notification Pressed")
                        intent?.removeExtra("com.eldevex.android.notif_action_pressed")
                    }
                } else {
                    Logger2.warning("MainActivity was not launched from Voicemail FCM Push")
                }

                // The nested payload bundle must carry phone_number. A payload without it is
                // logged as severe and stays on the intent.
                val sourceNotificationPayload =
                    extras.getBundle("com.eldevex.android.notif_notification_payload")
                if (sourceNotificationPayload == null) {
                    Logger2.warning("MainActivity was not launched from Report Btn on FCM Push")
                } else {
                    when (val reportIdThatWasPressed =
                        sourceNotificationPayload.getString("phone_number")) {
                        null -> {
                            Logger2.severe("MainActivity was launched by Report button, but phone number was null, aborting")
                        }
                        else -> {
                            lifecycleScope.launch {
                                showReportingFlow(
                                    reportIdThatWasPressed,
                                    this@BaseMainActivity
                                )
                            }
                            Logger2.info("MainActivity was launched by Report pressed on notification buttons")
                            intent?.removeExtra("com.eldevex.android.notif_notification_payload")
                        }
                    }
                }
            }

            // INITIALIZED and COMPLETED both open settings; every other stage leaves navigation
            // alone.
            when (this@BaseMainActivity.numberChangeAssistant.stage) {
                NumberChangeState.INITIALIZED, NumberChangeState.COMPLETED -> {
                    Logger2.info("Number Change Process - Navigate to Settings Fragment")
                    navController.navigate(R.id.settingsFragment)
                }
                else -> {}
            }

            //region Deactivate Shortcut
            val startIntent = intent
            //Scenario: if intent has extra set in DeactivateShortcut
            if (startIntent.extras?.getBoolean("extra_deactivate_shortcut") == true) {
                // The flag is reset to false on the stored intent, so a later resume on the same
                // intent no longer reads it as true.
                Logger2.info("Deactivate Shortcut selected - Show DeactivateDialogFragment")

                //Scenario: set default value to "extra_deactivate_shortcut" to false
                startIntent.putExtra("extra_deactivate_shortcut", false)
                startIntent.extras?.remove("extra_deactivate_shortcut")
            }
            //endregion
        }
    }

    /**
     * The listener is unregistered on every stop, so it never outlives the visible activity;
     * awaitUpdateDownload picks up any download that finishes in the meantime.
     */
    override fun onStop() {
        super.onStop()
        (appUpdateManagerWrapper as AppUpdateManagerWrapperImpl).appUpdateManager.unregisterListener(this)
    }

    companion object {
        const val defaultFlag = 0
    }
}
