/*
 * Builds the application's dependency graph by hand and fills the fields of the app, its services,
 * receiver, Drive workers, activities and fragments. The init block wires a chain of Provider
 * fields, where later providers take earlier ones as inputs. The inject methods, builder methods
 * and companion helpers then read those fields or construct objects directly. Only the
 * PreferenceUtil, WorkManager and NetworkStatus providers are memoized with DoubleCheck, so every
 * consumer shares one of each, while the helper methods build a new object per call. Builders and
 * injectors hold a reference back to this component to reach the same providers, and SDK objects
 * come from CpSdkHolder and CCCFApp, which must be set up before injection runs.
 */
package com.zaltevo.app.cccf.core.di

import android.app.Activity
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.work.WorkManager
import com.zaltevo.app.cccf.App
import com.zaltevo.app.cccf.base.BaseActivity
import com.zaltevo.app.cccf.base.BaseBottomSheetFragment
import com.zaltevo.app.cccf.base.BaseDialogFragment
import com.zaltevo.app.cccf.base.BaseFragment
import com.zaltevo.app.cccf.core.di.modules.AnalyticsFactory
import com.zaltevo.cpsdk.backup.BackupManager
import com.zaltevo.cpsdk.calllog.CallLogRepository
import com.zaltevo.cpsdk.category.CategoryRepository
import com.zaltevo.cpsdk.identity.IdentityRepository
import com.zaltevo.cpsdk.lookup.LookupRepository
import com.zaltevo.cpsdk.notifications.NotificationSettings
import com.zaltevo.cpsdk.number_change.NumberChangeRepository
import com.zaltevo.cpsdk.reporting.ReportingRepository
import com.zaltevo.cpsdk.settings.SettingsManager
import com.zaltevo.app.cccf.core.di.modules.AuthServiceFactory
import com.zaltevo.cccf.app.CCCFApp
import com.zaltevo.cpsdk_ps.analytics.AnalyticsSink
import com.zaltevo.cpsdk_ps.util.MigrationHandler
import com.zaltevo.app.cccf.core.di.modules.SwitchingProviderFactory
import com.zaltevo.app.cccf.core.di.modules.UtilFactory
import com.zaltevo.app.cccf.core.di.viewmodel.ViewModelFactory
import com.zaltevo.app.cccf.core.usecase.call_center.CallCenterFactory
import com.zaltevo.app.cccf.core.usecase.call_center.CallCenterPreferences
import com.zaltevo.app.cccf.core.usecase.format.CpBlockingClient
import com.zaltevo.app.cccf.core.usecase.format.impl.CallerDisplayFormatter
import com.zaltevo.app.cccf.core.usecase.format.impl.CoreProviderFactory
import com.zaltevo.app.cccf.core.usecase.format.impl.DispositionDesignConfig
import com.zaltevo.app.cccf.core.usecase.format.impl.FormatCallLogRecordUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.format.impl.FormatIdentityRecordUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.format.impl.FormatLookupRecordUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.format.impl.FormatProviderFactory
import com.zaltevo.app.cccf.core.usecase.format.impl.FormatServiceProviderFactory
import com.zaltevo.app.cccf.core.usecase.format.impl.FormatUseCaseFactory
import com.zaltevo.app.cccf.core.usecase.format.impl.PhoneNumberNormalizerFactory
import com.zaltevo.app.cccf.core.usecase.format.impl.DefaultRecordFormatConfigFactory
import com.zaltevo.app.cccf.core.usecase.format.impl.RelativeDateFormatter
import com.zaltevo.app.cccf.core.usecase.format.impl.ServiceProviderFactory
import com.zaltevo.app.cccf.core.usecase.format.TimeFormatter
import com.zaltevo.app.cccf.core.usecase.format.impl.UseCaseProviderFactory
import com.zaltevo.app.cccf.core.usecase.google_drive.backup.impl.PerformBackupUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.google_drive.backup.impl.PerformRestoreUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.google_drive.backup.worker.DriveBackupWorker
import com.zaltevo.app.cccf.core.usecase.google_drive.backup.worker.DriveRestoreWorker
import com.zaltevo.app.cccf.core.usecase.google_drive.backup.worker.impl.BackupSchedulerFactory
import com.zaltevo.app.cccf.core.usecase.google_drive.backup.worker.impl.DriveBackupScheduler
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl.DriveDataFileReader
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl.DriveFileSearcher
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl.DriveFileUpdater
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl.DriveKeyStorage
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl.DriveStorageHolder
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl.DriveDataFileCreator
import com.zaltevo.app.cccf.core.usecase.google_drive.impl.FetchAppDataDriveBackupUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.google_drive.impl.SaveAppDataDriveBackupUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.google_drive.impl.SaveKeyDriveBackupUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.google_drive.impl.SaveSDKDataDriveBackupUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveFileProvider
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveServiceFactory
import com.zaltevo.app.cccf.core.usecase.in_app_updates.impl.AppUpdateManagerWrapperImpl
import com.zaltevo.app.cccf.core.usecase.in_app_updates.impl.RequestUpdateUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.notification.impl.AppContextHolder
import com.zaltevo.app.cccf.core.usecase.notification.impl.BlockedCallNotifier
import com.zaltevo.app.cccf.core.usecase.notification.impl.ChannelHolder
import com.zaltevo.app.cccf.core.usecase.notification.impl.ContactsReverter
import com.zaltevo.app.cccf.core.usecase.notification.impl.NotificationUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.notification.impl.ResourceHolder
import com.zaltevo.app.cccf.core.usecase.number_change.impl.NumberChangeStoreImpl
import com.zaltevo.app.cccf.core.usecase.sync.impl.ApiTaskDispatcher
import com.zaltevo.app.cccf.core.usecase.version_migration.impl.CallCenterMigration
import com.zaltevo.app.cccf.core.usecase.version_migration.impl.PerformVersionMigrationUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.version_migration.impl.PreferenceSyncMigration
import com.zaltevo.app.cccf.main.OffenderDependencyFactory
import com.zaltevo.app.cccf.main.OffenderHelper
import com.zaltevo.app.cccf.main.MainComponentProvider
import com.zaltevo.app.cccf.main_flow.manage.add_number.ContactPickerDialogFragment
import com.zaltevo.app.cccf.core.usecase.format.TextFormatter
import com.zaltevo.app.cccf.main.OffenderMainViewModel
import com.zaltevo.app.cccf.main_flow.activity.CallLogViewModel
import com.zaltevo.app.cccf.main_flow.activity.MainActivityFactory
import com.zaltevo.app.cccf.main_flow.details.offender.OfCallerDetailsViewModel
import com.zaltevo.app.cccf.main_flow.details.offender.OffenderDetailsFactory
import com.zaltevo.app.cccf.main_flow.lookup.LookupNumberViewModel
import com.zaltevo.app.cccf.main_flow.lookup.LookupProvider
import com.zaltevo.app.cccf.main_flow.manage.CategorySettingsViewModel
import com.zaltevo.app.cccf.main_flow.manage.ManageFactory
import com.zaltevo.app.cccf.main_flow.manage.ManageViewModel
import com.zaltevo.app.cccf.main_flow.manage.add_number.AddNumberFactory
import com.zaltevo.app.cccf.main_flow.manage.add_number.DependencyFactory
import com.zaltevo.app.cccf.main_flow.manage.add_number.ManageAddNumberContactViewModel
import com.zaltevo.app.cccf.main_flow.manage.add_number.ManageAddNumberRecentViewModel
import com.zaltevo.app.cccf.main_flow.reporting.ReportingViewModel
import com.zaltevo.app.cccf.main_flow.settings.offender.OffenderSettingsFactory
import com.zaltevo.app.cccf.main_flow.settings.offender.OffenderViewModel
import com.zaltevo.app.cccf.receivers.NotificationReceiver
import com.zaltevo.app.cccf.services.OverlayService
import com.zaltevo.app.cccf.services.ReturnToAppService
import com.zaltevo.app.cccf.services.call_center.CallCenterService
import com.zaltevo.app.cccf.util.NetworkStatus
import com.zaltevo.app.cccf.util.preferences.PreferenceUtil
import com.zaltevo.app.cccf.util.preferences.PreferenceUtilFactory
import com.zaltevo.cccf_models.domain.model.device_config.DeviceConfig
import com.zaltevo.cccf.di.components.SdkComponent
import com.zaltevo.cpsdk.CpSdkHolder
import com.zaltevo.cpsdk.blocking.BlockingManager
import com.zaltevo.cpsdk.callcenter.CallCenterSubscriber
import com.zaltevo.cpsdk.di.component.CpSdkComponentImpl
import com.zaltevo.cpsdk.notifications.impl.NotificationProviderCompletable
import com.zaltevo.cpsdk.registration.RegistrationManager
import com.google.common.collect.ImmutableMap
import com.google.common.collect.ImmutableSet
import dagger.internal.DoubleCheck
import dagger.internal.InstanceFactory
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import java.util.Objects

/**
 * Created with the app context, device configuration and a coroutine scope. The scope goes
 * unchanged to BlockedCallNotifier and NotificationReceiver, and is wrapped as scopeProvider for
 * NetworkStatus. The Provider casts are unchecked, so a type mismatch surfaces only when a
 * provided value is used as the declared type.
 */
@Suppress("CheckResult", "UNCHECKED_CAST")
class AppComponent2(
    val context: @JvmSuppressWildcards Context,
    val deviceConfig: @JvmSuppressWildcards DeviceConfig,
    val scope: @JvmSuppressWildcards CoroutineScope,
) : AppComponent {

    /**
     * Self-reference handed to the builders, so subcomponents and injectors read this instance's
     * provider fields.
     */
    val component: AppComponent2 = this
    /**
     * All provider fields are lateinit and assigned only in the init block at the end of the
     * class. Kotlin runs initializers and init blocks in declaration order, so every field is set
     * before the constructor returns and before any inject call.
     */
    lateinit var contextProvider: Provider<Context>
    lateinit var preferenceUtilProvider: Provider<PreferenceUtil>
    lateinit var workManagerProvider: Provider<WorkManager>
    lateinit var scopeProvider: Provider<CoroutineScope>
    lateinit var backupHelperProvider: Provider<NetworkStatus>
    lateinit var formatterProvider: Provider<CpBlockingClient>
    lateinit var formatImplProvider: Provider<CallerDisplayFormatter>
    lateinit var formatAnalyzerProvider: Provider<DispositionDesignConfig>
    /**
     * Typed as Any because its product is only passed on to ManageFactory and never read here.
     */
    lateinit var formatHelperProvider: Provider<Any>
    lateinit var backupWorkerProvider: Provider<DriveBackupScheduler>
    lateinit var manageProvider: Provider<ManageViewModel>
    lateinit var formatCacheProvider: Provider<FormatIdentityRecordUseCaseImpl>
    lateinit var formatRepositoryProvider: Provider<RelativeDateFormatter>
    lateinit var formatDispatcherProvider: Provider<FormatCallLogRecordUseCaseImpl>
    lateinit var offenderDetailsProvider: Provider<OfCallerDetailsViewModel>
    lateinit var addNumberProvider: Provider<ManageAddNumberRecentViewModel>
    lateinit var numberChangeProvider: Provider<NumberChangeStoreImpl>
    lateinit var mainProvider: Provider<OffenderMainViewModel>
    lateinit var activityProvider: Provider<CallLogViewModel>
    lateinit var formatLookupProvider: Provider<FormatLookupRecordUseCaseImpl>
    internal lateinit var lookupProvider: Provider<LookupNumberViewModel>
    lateinit var callCenterProvider: Provider<CallCenterPreferences>
    lateinit var settingsProvider: Provider<OffenderViewModel>
    lateinit var reportingProvider: Provider<ReportingViewModel>
    lateinit var manageAddProvider: Provider<CategorySettingsViewModel>

    /**
     * Fills the application's fields in order: registration and notifier, then the two SDK
     * providers, then preferences, the version migration, the call-center listener and the init
     * use case. Every PreferenceUtil handed out here comes from the memoized provider, so
     * app.preferences, the migration use case and both migrations share one instance.
     */
    override fun inject(app: App) {
        app.apply {
            cpLegacyRegistration = RegistrationManager.create()
            LookupRepository.create()
            notifOperator = retrofit2.adapter.rxjava2.d(context, notificationUseCase())
            // Each collaborator is constructed fresh for this notifier from the same app context,
            // and the notifier is given the component's scope.
            notifListener = BlockedCallNotifier(
                context,
                resourceHolder = ResourceHolder(context),
                contactsReverter = ContactsReverter(context),
                channelHolder = ChannelHolder(context),
                appUpdate = context,
                notificationUseCaseImpl = NotificationUseCaseImpl(context),
                coroutineScope = scope
            )
            // Throws IllegalStateException if the SDK is not yet initialized, so the SDK's
            // initialize call must come before inject(app).
            if (!CpSdkHolder.isInitialized()) {
                throw IllegalStateException("CPSDK not initialized, call initialize function with required parameters")
            }
            // The holder's component is cast to CpSdkComponentImpl and its sdkComponent to
            // SdkComponent. Any other implementation fails here with ClassCastException.
            val notificationProvider =
                ((CpSdkHolder.component as CpSdkComponentImpl).sdkComponent as SdkComponent).notificationProvider
            // A null provider throws NullPointerException with this message instead of being
            // wrapped.
            Objects.requireNonNull(notificationProvider, "Cannot return null from a non-@Nullable component method")
            cpNotificationProvider = NotificationProviderCompletable(notificationProvider)
            if (!CpSdkHolder.isInitialized()) {
                throw IllegalStateException("CPSDK not initialized, call initialize function with required parameters")
            }
            val callCenterProvider =
                ((CpSdkHolder.component as CpSdkComponentImpl).sdkComponent as SdkComponent).callCenterProvider
            Objects.requireNonNull(callCenterProvider, "Cannot return null from a non-@Nullable component method")
            cpCallCenterProvider = CallCenterSubscriber(callCenterProvider)
            preferences = preferenceUtilProvider.get()
            // The migrations are passed as an ImmutableSet, which keeps insertion order, so
            // iteration yields PreferenceSyncMigration before CallCenterMigration. Both receive
            // the shared UtilFactory.util.
            performVersionMigrationUseCase = PerformVersionMigrationUseCaseImpl(
                deviceConfig = deviceConfig,
                preferences = preferenceUtilProvider.get(),
                migrations = ImmutableSet.of(
                    PreferenceSyncMigration(
                        preferences = preferenceUtilProvider.get(),
                        syncHandler = UtilFactory.util
                    ),
                    CallCenterMigration(
                        preferenceUtil = preferenceUtilProvider.get(),
                        migrationProvider = UtilFactory.util
                    )
                )
            )
            // This CallCenterPreferences is built directly around the shared PreferenceUtil rather
            // than through callCenterProvider.
            callCenterListenerImpl = androidx.paging.a(
                context,
                CallCenterPreferences(preferenceUtilProvider.get()),
                AppContextHolder(context)
            )
            appInitUseCase = ApiTaskDispatcher(androidx.databinding.a(1))
        }
    }

    /**
     * Each injection gets a new DriveBackupScheduler, intent factory and notification use case.
     * Every scheduler wraps the one memoized WorkManager.
     */
    override fun inject(service: CallCenterService) {
        service.apply {
            preferenceUtil = preferenceUtilProvider.get()
            cpBlocking = BlockingManager.create()
            mainActivityIntentFactory = offenderHelper()
            buildPersistentNotificationUseCase = notificationUseCase()
            scheduleDriveBackupWorkerUseCase =
                DriveBackupScheduler(workManager = workManagerProvider.get())
            cpAnalytics = AnalyticsFactory.provideAnalytics()
        }
    }

    override fun inject(overlayService: OverlayService) {
        overlayService.apply {
            preferenceUtil = preferenceUtilProvider.get()
        }
    }

    /**
     * Shares the constructor's coroutine scope with the app's notifier. Builds a new
     * CpBlockingClient over BlockingManager.create() on every injection.
     */
    override fun inject(receiver: NotificationReceiver) {
        receiver.apply {
            cpsdkBlocking = cpBlockingClient()
            mainActivityIntentFactory = offenderHelper()
            scheduleDriveBackupWorkerUseCase =
                DriveBackupScheduler(workManager = workManagerProvider.get())
            coroutineScope = scope
        }
    }

    override fun inject(service: ReturnToAppService) {
        service.buildPersistentNotificationUseCase = notificationUseCase()
    }

    /**
     * Assembles the whole backup pipeline on each injection. Every driveFileProvider() call builds
     * a new DriveFileProvider with its own DriveServiceFactory. The worker therefore gets eight
     * DriveFileProvider instances across the two uploaders, plus a ninth DriveServiceFactory for
     * driveAccessProvider. Only networkStatus is shared component-wide.
     */
    override fun inject(backupWorker: DriveBackupWorker) {
        backupWorker.performBackupUseCase = PerformBackupUseCaseImpl(
            backupClient = BackupManager.create(),
            sdkDataDriveUploader = SaveSDKDataDriveBackupUseCaseImpl(
                fileFinder = driveFileSearcher(),
                fileWriter = DriveFileUpdater(provider = driveFileProvider()),
                fileCreator = DriveDataFileCreator(provider = driveFileProvider()),
                driveFileOperations = driveFileProvider()
            ),
            appDataDriveUploader = SaveAppDataDriveBackupUseCaseImpl(
                fileSearcher = driveFileSearcher(),
                driveFileOperations = driveFileProvider(),
                dataFileCreator = DriveDataFileCreator(provider = driveFileProvider()),
                fileUpdater = DriveFileUpdater(provider = driveFileProvider())
            ),
            driveAccessProvider = driveServiceFactory(),
            networkStatus = backupHelperProvider.get()
        )
    }

    /**
     * Restore reads only app data. It uses three DriveFileProvider instances, one each for the
     * searcher, reader and file operations, plus a fourth DriveServiceFactory for access. Network
     * status is the shared memoized one.
     */
    override fun inject(restoreWorker: DriveRestoreWorker) {
        restoreWorker.performRestoreUseCase = PerformRestoreUseCaseImpl(
            appDataReader = FetchAppDataDriveBackupUseCaseImpl(
                fileSearcher = driveFileSearcher(),
                dataFileReader = driveDataFileReader(),
                driveFileOperations = driveFileProvider()
            ),
            driveAccessProvider = driveServiceFactory(),
            networkStatus = backupHelperProvider.get()
        )
    }

    /**
     * Each call returns a new builder bound to this component. That builder then creates one
     * BaseMembersInjector per activity.
     */
    override fun baseBuilder(): BaseInjector.Builder {
        return BaseComponentBuilder(component)
    }

    /**
     * Drive subcomponents come from FragmentComponentBuilder, which builds a
     * FragmentComponentImpl.
     */
    override fun driveBuilder(): DriveSubcomponent.Builder {
        return FragmentComponentBuilder(component)
    }

    /**
     * Notification subcomponents come from ServiceComponentBuilder, which builds an
     * ActivityComponentImpl.
     */
    override fun notificationBuilder(): NotificationSubcomponent.Builder {
        return ServiceComponentBuilder(component)
    }

    /**
     * A new wrapper on each call around the shared PreferenceUtil; requestUpdateUseCase builds on
     * it.
     */
    fun appUpdateManagerWrapper(): AppUpdateManagerWrapperImpl {
        return AppUpdateManagerWrapperImpl(
            appUpdateManager = androidx.lifecycle.j.h(context),
            preferences = preferenceUtilProvider.get()
        )
    }

    fun notificationUseCase(): NotificationUseCaseImpl {
        return NotificationUseCaseImpl(context)
    }

    /**
     * Wraps whatever BlockingManager.create() returns, in a new client object on each call.
     */
    fun cpBlockingClient(): CpBlockingClient {
        return CpBlockingClient(BlockingManager.create())
    }

    /**
     * Root of every Drive helper here. Nothing caches it, so each helper chain gets its own
     * instance.
     */
    fun driveServiceFactory(): DriveServiceFactory {
        return DriveServiceFactory(context, com.google.firebase.platforminfo.c(context))
    }

    /**
     * Called by every Drive helper and use-case builder in this class. Each call yields a new
     * DriveFileProvider over a new DriveServiceFactory.
     */
    fun driveFileProvider(): DriveFileProvider {
        return DriveFileProvider(driveServiceFactory())
    }

    /**
     * Takes preferences from CCCFApp.componentImpl's preferencesProvider, not from this
     * component's preferenceUtilProvider. componentImpl must hold an SdkComponent when a service
     * or receiver is injected, or the cast throws ClassCastException.
     */
    fun offenderHelper(): OffenderHelper {
        return OffenderHelper(context, (CCCFApp.componentImpl as SdkComponent).preferencesProvider.get())
    }

    fun driveDataFileReader(): DriveDataFileReader {
        return DriveDataFileReader(driveFileProvider())
    }

    fun requestUpdateUseCase(): RequestUpdateUseCaseImpl {
        return RequestUpdateUseCaseImpl(appUpdateManagerWrapper())
    }

    /**
     * Injects the fragments that the base injector does not cover; the application hands it out
     * as its MainComponentProvider.
     */
    fun fragmentComponent(): MainComponentProvider.FragmentComponent = object : MainComponentProvider.FragmentComponent {
        override fun inject(fragment: ContactPickerDialogFragment) {
            // Casts the shared normalizer factory's product to TextFormatter. A product of another
            // type fails here with ClassCastException.
            fragment.formatDisplayPhoneNumberUseCase = PhoneNumberNormalizerFactory.InstanceHolder.INSTANCE.get() as TextFormatter
        }
    }

    /**
     * Its DriveFileProvider is separate from every other helper's.
     */
    fun driveFileSearcher(): DriveFileSearcher {
        return DriveFileSearcher(driveFileProvider())
    }

    /**
     * Holds only the parent reference. The activity is a plain constructor parameter and is not
     * stored.
     */
    class ActivityComponentImpl(
        val appComponent: AppComponent2,
        activity: Activity
    ) : NotificationSubcomponent

    class BaseComponentBuilder(
        val component: AppComponent2,
    ) : BaseInjector.Builder {
        /**
         * The BaseActivity passed here is not stored. The injector fills whichever activity or
         * fragment is later given to its inject methods.
         */
        override fun create(activity: BaseActivity): BaseInjector = BaseMembersInjector(component, activity)
    }

    class FragmentComponentBuilder(
        val component: AppComponent2,
    ) : DriveSubcomponent.Builder {
        override fun build(activity: Activity): DriveSubcomponent = FragmentComponentImpl(component, activity)
    }

    class ServiceComponentBuilder(
        val component: AppComponent2,
    ) : NotificationSubcomponent.Builder {
        override fun create(activity: Activity): NotificationSubcomponent = ActivityComponentImpl(component, activity)
    }

    /**
     * Reads everything through the parent component, so every preferences value it hands out is
     * the parent's memoized PreferenceUtil.
     */
    class BaseMembersInjector(
        val component: AppComponent2,
        activity: BaseActivity?
    ) : BaseInjector {

        /**
         * Every injection builds a new ViewModelFactory with a new map, and a new
         * NumberChangeStoreImpl. Only preferences is a shared instance.
         */
        override fun inject(activity: BaseActivity) {
            activity.apply {
                preferences = component.preferenceUtilProvider.get()
                viewModelProviderFactory = viewModelFactory(component)
                cpLegacyLookup = LookupRepository.create()
                cpLegacyRegistration = RegistrationManager.create()
                numberChangeAssistant = createNumberChangeAssistant(component)
                cpUtil = UtilFactory.util
                cpAnalytics = AnalyticsFactory.provideAnalytics()
            }
        }

        override fun inject(fragment: BaseBottomSheetFragment) {
            component.preferenceUtilProvider.get()
            fragment.viewModelProviderFactory = viewModelFactory(component)
        }

        override fun inject(fragment: BaseDialogFragment) {
            component.preferenceUtilProvider.get()
            fragment.viewModelProviderFactory = viewModelFactory(component)
            AnalyticsFactory.provideAnalytics()
        }

        /**
         * Unlike the activity, a fragment gets no cpLegacyLookup or cpUtil. It receives
         * registration and the auth service as flowable instead.
         */
        override fun inject(fragment: BaseFragment) {
            fragment.apply {
                preferences = component.preferenceUtilProvider.get()
                viewModelProviderFactory = viewModelFactory(component)
                registration = RegistrationManager.create()
                flowable = AuthServiceFactory.provideAuthService()
                numberChangeAssistant = createNumberChangeAssistant(component)
                cpAnalytics = AnalyticsFactory.provideAnalytics()
            }
        }
    }

    class FragmentComponentImpl(
        val appComponent: AppComponent2,
        activity: Activity
    ) : DriveSubcomponent

    companion object {
        /**
         * Builds the key backup use case with four new DriveFileProvider instances: one each for
         * key storage, the storage holder, the searcher and the direct file operations.
         */
        @JvmStatic
        fun createDriveHelper(component: AppComponent2): SaveKeyDriveBackupUseCaseImpl {
            return SaveKeyDriveBackupUseCaseImpl(
                DriveKeyStorage(component.driveFileProvider()),
                DriveStorageHolder(component.driveFileProvider()),
                component.driveFileSearcher(),
                BackupManager.create(),
                component.driveFileProvider()
            )
        }

        /**
         * Each call yields a new store; only its PreferenceUtil is shared.
         */
        @JvmStatic
        fun createNumberChangeAssistant(component: AppComponent2): NumberChangeStoreImpl {
            return NumberChangeStoreImpl(
                preferences = component.preferenceUtilProvider.get(),
                cpNumberChange = NumberChangeRepository.create()
            )
        }

        /**
         * Builds a new immutable class-to-provider map on every call, reading the provider fields
         * at that moment. It therefore relies on the init block having assigned them. The expected
         * size of 10 matches the ten entries put below. buildOrThrow throws
         * IllegalArgumentException if the same class key is put twice.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun viewModelFactory(component: AppComponent2): ViewModelFactory {
            val builder: ImmutableMap.Builder<Class<out ViewModel>, Provider<ViewModel>> =
                ImmutableMap.builderWithExpectedSize(10)
            builder.put(ManageViewModel::class.java, component.manageProvider as Provider<ViewModel>)
            builder.put(
                OfCallerDetailsViewModel::class.java,
                component.offenderDetailsProvider as Provider<ViewModel>
            )
            // The contact-picker view model is served by a shared factory instance, not by a field
            // of this component.
            builder.put(
                ManageAddNumberContactViewModel::class.java,
                AddNumberFactory.InstanceHolder.INSTANCE as Provider<ViewModel>
            )
            builder.put(
                ManageAddNumberRecentViewModel::class.java,
                component.addNumberProvider as Provider<ViewModel>
            )
            builder.put(OffenderMainViewModel::class.java, component.mainProvider as Provider<ViewModel>)
            builder.put(CallLogViewModel::class.java, component.activityProvider as Provider<ViewModel>)
            builder.put(LookupNumberViewModel::class.java, component.lookupProvider as Provider<ViewModel>)
            builder.put(OffenderViewModel::class.java, component.settingsProvider as Provider<ViewModel>)
            builder.put(ReportingViewModel::class.java, component.reportingProvider as Provider<ViewModel>)
            builder.put(
                CategorySettingsViewModel::class.java,
                component.manageAddProvider as Provider<ViewModel>
            )
            return ViewModelFactory(builder.buildOrThrow())
        }
    }

    /**
     * Assigns providers in dependency order, with each factory receiving fields set earlier.
     * Reading a lateinit field before it is set throws UninitializedPropertyAccessException.
     * Moving a line above any of its inputs therefore breaks construction.
     */
    init {
        // InstanceFactory returns the given context on every get().
        contextProvider = InstanceFactory.create(context)
        // DoubleCheck keeps the first value. One PreferenceUtil then serves the app, services,
        // activities, fragments and every use case built here.
        preferenceUtilProvider =
            DoubleCheck.provider(PreferenceUtilFactory(contextProvider) as Provider<PreferenceUtil>)
        // Memoized the same way. Every DriveBackupScheduler constructed directly in this class
        // wraps this one WorkManager.
        workManagerProvider =
            DoubleCheck.provider(SwitchingProviderFactory(contextProvider, 0) as Provider<WorkManager>)
        scopeProvider = InstanceFactory.create(scope)
        // Memoized NetworkStatus, shared by both Drive workers. The factory reads the context and
        // scope through Provider<Any> views.
        backupHelperProvider =
            DoubleCheck.provider(OffenderDependencyFactory(contextProvider.any(), scopeProvider.any(), 1) as Provider<NetworkStatus>)
        // Not wrapped in DoubleCheck. The factory is given a Provider that calls
        // BlockingManager.create() on each of its own get calls.
        formatterProvider =
            SwitchingProviderFactory(Provider { BlockingManager.create() }, 1) as Provider<CpBlockingClient>
        // The formatting chain starts here. This provider feeds formatHelperProvider,
        // formatCacheProvider, formatDispatcherProvider and formatLookupProvider.
        formatImplProvider = ServiceProviderFactory(
            contextProvider,
            DefaultRecordFormatConfigFactory.InstanceHolder.INSTANCE,
            PhoneNumberNormalizerFactory.InstanceHolder.INSTANCE,
            0
        ) as Provider<CallerDisplayFormatter>
        formatAnalyzerProvider = FormatProviderFactory(contextProvider.any(), 0) as Provider<DispositionDesignConfig>
        formatHelperProvider = FormatServiceProviderFactory(
            formatImplProvider.any(), formatAnalyzerProvider.any(), 0
        ) as Provider<Any>
        // BackupSchedulerFactory also backs manageAddProvider below, so only the cast sets what
        // this field yields.
        backupWorkerProvider = BackupSchedulerFactory(workManagerProvider, 0) as Provider<DriveBackupScheduler>
        // Needs formatterProvider, formatHelperProvider and backupWorkerProvider, so it must come
        // after all three.
        manageProvider = ManageFactory(
            formatterProvider,
            formatHelperProvider,
            backupWorkerProvider,
            Provider { CategoryRepository.create() },
            0
        ) as Provider<ManageViewModel>
        // SwitchingProviderFactory also backs the WorkManager and blocking-client fields; here it
        // takes formatImplProvider.
        formatCacheProvider = SwitchingProviderFactory(formatImplProvider, 2) as Provider<FormatIdentityRecordUseCaseImpl>
        formatRepositoryProvider = CoreProviderFactory(contextProvider, 0) as Provider<RelativeDateFormatter>
        // Feeds three view models: offender details, recent-call add number and call log.
        formatDispatcherProvider = FormatUseCaseFactory(
            formatImplProvider.of(),
            formatterProvider,
            formatRepositoryProvider.of(),
            formatAnalyzerProvider.of()
        ) as Provider<FormatCallLogRecordUseCaseImpl>
        // Takes ten inputs. They mix component fields with lambdas that call the SDK create
        // methods, UtilFactory or AnalyticsFactory on each get.
        offenderDetailsProvider = OffenderDetailsFactory(
            Provider<MigrationHandler> { UtilFactory.util },
            Provider { RegistrationManager.create() },
            Provider { IdentityRepository.create() },
            Provider { ReportingRepository.create() },
            formatterProvider,
            Provider { CallLogRepository.create() },
            formatCacheProvider.of(),
            formatDispatcherProvider.of(),
            backupWorkerProvider.of(),
            Provider<AnalyticsSink> { AnalyticsFactory.provideAnalytics() }
        ) as Provider<OfCallerDetailsViewModel>
        addNumberProvider = DependencyFactory(
            Provider { CallLogRepository.create() },
            formatDispatcherProvider,
            0
        ) as Provider<ManageAddNumberRecentViewModel>
        // Yields the same NumberChangeStoreImpl type that createNumberChangeAssistant builds
        // directly; mainProvider depends on it.
        numberChangeProvider = UseCaseProviderFactory(
            preferenceUtilProvider.any(), Provider<Any> { NumberChangeRepository.create() }, 1
        ) as Provider<NumberChangeStoreImpl>
        // OffenderDependencyFactory, also behind backupHelperProvider, must follow
        // numberChangeProvider here.
        mainProvider = OffenderDependencyFactory(numberChangeProvider.any(), preferenceUtilProvider.any(), 0) as Provider<OffenderMainViewModel>
        activityProvider = MainActivityFactory(
            Provider { RegistrationManager.create() },
            Provider { CallLogRepository.create() },
            formatDispatcherProvider.of()
        ) as Provider<CallLogViewModel>
        // UseCaseProviderFactory again, this time over formatImplProvider and formatterProvider;
        // lookupProvider uses it next.
        formatLookupProvider = UseCaseProviderFactory(formatImplProvider.any(), formatterProvider.any(), 0) as Provider<FormatLookupRecordUseCaseImpl>
        lookupProvider = LookupProvider(formatLookupProvider, Provider { LookupRepository.create() }, 0) as Provider<LookupNumberViewModel>
        // Within this class it feeds only settingsProvider.
        callCenterProvider = CallCenterFactory(preferenceUtilProvider.any(), 0) as Provider<CallCenterPreferences>
        settingsProvider = OffenderSettingsFactory(
            Provider { NotificationSettings.create() },
            Provider { SettingsManager.create() },
            callCenterProvider,
            0
        ) as Provider<OffenderViewModel>
        // ServiceProviderFactory, also behind formatImplProvider, receives repository providers
        // and the normalizer holder here.
        reportingProvider = ServiceProviderFactory(
            Provider { ReportingRepository.create() },
            PhoneNumberNormalizerFactory.InstanceHolder.INSTANCE,
            Provider { IdentityRepository.create() },
            1
        ) as Provider<ReportingViewModel>
        // Last assignment. viewModelFactory reads this field, so all ten view-model providers are
        // set once the constructor returns.
        manageAddProvider = BackupSchedulerFactory(Provider { SettingsManager.create() }, 1) as Provider<CategorySettingsViewModel>
    }
}

/** The same provider under the value type a shared factory reads it as. */
@Suppress("UNCHECKED_CAST")
private fun <T> Provider<*>.of(): Provider<T> = this as Provider<T>

/**
 * Shorthand for of() pinned to Any, used wherever a factory argument is passed as Provider<Any>.
 */
private fun Provider<*>.any(): Provider<Any> = of()
