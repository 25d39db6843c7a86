/*
 * Builds the SDK's object graph by hand from platform objects and host-supplied providers given to
 * the constructor. The init block wires javax.inject providers in dependency order, and the
 * methods below build use cases on demand. Preferences, the keystore holder, the database,
 * NetworkStatus, WorkManager, the service registry, the network services and the call-center job
 * are wrapped in DoubleCheck, so their first get creates the one instance; most other objects are
 * built again on each call. Data runs from preferences and Firebase auth through the token and
 * auth use cases into the digest interceptor, the OkHttp client, the ServiceRegistry and the
 * services. ServiceInjector fills platform objects' fields from these methods and providers.
 */
package com.zaltevo.cccf.di.components

import android.app.Application
import android.content.Context

import androidx.appcompat.widget.t
import androidx.room.migration.Migration
import androidx.transition.y

import com.zaltevo.app.cccf.core.di.modules.SwitchingProviderFactory
import com.zaltevo.app.cccf.core.usecase.call_center.CallCenterFactory
import com.zaltevo.app.cccf.core.usecase.format.impl.CoreProviderFactory
import com.zaltevo.app.cccf.core.usecase.format.impl.FormatProviderFactory
import com.zaltevo.app.cccf.core.usecase.format.impl.FormatServiceProviderFactory
import com.zaltevo.app.cccf.core.usecase.format.impl.ServiceProviderFactory
import com.zaltevo.app.cccf.core.usecase.format.impl.UseCaseProviderFactory
import com.zaltevo.app.cccf.core.usecase.google_drive.CrashMarkerFile
import com.zaltevo.app.cccf.core.usecase.google_drive.backup.worker.impl.BackupSchedulerFactory
import com.zaltevo.cccf.usecase.file_util.sdk_file.SdkFileProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.zaltevo.app.cccf.core.usecase.notification.impl.ChannelHolder
import com.zaltevo.app.cccf.core.usecase.notification.impl.NotificationUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.sync.impl.ApiTaskDispatcher
import com.zaltevo.app.cccf.main.OffenderHelper
import com.zaltevo.app.cccf.main.OffenderDependencyFactory
import com.zaltevo.app.cccf.main_flow.lookup.LookupProvider
import com.zaltevo.app.cccf.main_flow.manage.ManageFactory
import com.zaltevo.app.cccf.main_flow.manage.add_number.DependencyFactory
import com.zaltevo.app.cccf.main_flow.settings.offender.OffenderSettingsFactory
import com.zaltevo.app.databinding.AuthTask
import com.zaltevo.cccf.database.SdkDatabase
import com.zaltevo.cccf.database.app_contact.AppContactDao
import com.zaltevo.cccf.database.block_setting.BlockSettingDao
import com.zaltevo.cccf.database.calllog.CallLogDao
import com.zaltevo.cccf.database.category_setting.CategorySettingDao
import com.zaltevo.cccf.database.identity.IdentityDao
import com.zaltevo.cccf.database.lookup.LookupViewDao
import com.zaltevo.cccf.database.lookup.LookupEntityDao
import com.zaltevo.cccf.database.lookup_history.LookupHistoryDao
import com.zaltevo.cccf.database.offender.OffenderDao
import com.zaltevo.cccf.database.type_converters.ConverterModule
import com.zaltevo.cccf.database.type_converters.DispositionConverter
import com.zaltevo.cccf.di.AnalyticsServiceProvider
import com.zaltevo.cccf.di.CallLogStoreFactory
import com.zaltevo.cccf.di.ContactStoreFactory
import com.zaltevo.cccf.di.Migration5To6Factory
import com.zaltevo.cccf.di.FirebaseAuthProvider
import com.zaltevo.cccf.di.Migration4To5Factory
import com.zaltevo.cccf.di.HttpLoggingInterceptorFactory
import com.zaltevo.cccf.di.MigrationProvider
import com.zaltevo.cccf.di.Migration2To3Factory
import com.zaltevo.cccf.di.Migration3To4Factory
import com.zaltevo.cccf.domain.user.DeviceUserInfo
import com.zaltevo.cccf.internal.analytics.fo_analytics.util.AnalyticPreferences
import com.zaltevo.cccf.internal.beacon_events.BeaconBuilder
import com.zaltevo.cccf.internal.beacon_events.impl.Beacon400Builder
import com.zaltevo.cccf.internal.call_log.CallLogQueryImpl
import com.zaltevo.cccf.internal.contact.creator.impl.ContactCreatorFactory
import com.zaltevo.cccf.internal.contact.util.ContactNameLookup
import com.zaltevo.cccf.internal.contact.util.ContactQueryArgsImpl
import com.zaltevo.cccf.internal.contact.util.ContentRawContactChecker
import com.zaltevo.cccf.internal.contact.util.PhoneContactPresenceChecker
import com.zaltevo.cccf.internal.crypto.keystore.KeyPairSourceHolder
import com.zaltevo.cccf.internal.call_log.CallLogQuery
import com.zaltevo.cccf.internal.contact.ContactTask
import com.zaltevo.cccf.usecase.format_number.PhoneNumberFormatter
import com.zaltevo.cccf.domain.user.UserRepository
import com.zaltevo.cccf.usecase.auth.AuthUseCase
import com.zaltevo.cccf.usecase.auth.RequestNewAuthTokenUseCase
import com.zaltevo.cccf.usecase.identity.IsLookupIdentifiedUseCase
import com.zaltevo.cccf.usecase.identity.UpdateOrCreateLookupUseCase
import com.zaltevo.cccf.util.exception.mapper.BaseExceptionMapper
import com.zaltevo.cccf.internal.crypto.keystore.KeystoreManagerFactory
import com.zaltevo.cccf.internal.firebase.CCCFMessagingService
import com.zaltevo.cccf.internal.operators.call_screener.CallScreenerOperator
import com.zaltevo.cccf.internal.operators.phone.PhoneStateOperator
import com.zaltevo.cccf.mapper.CallLogInfoMapper
import com.zaltevo.cccf.network.DigestInterceptor
import com.zaltevo.cccf.network.NetworkClientFactory
import com.zaltevo.cccf.network.ServiceRegistry
import com.zaltevo.cccf.network.definitions.FoBackendAnalyticsService
import com.zaltevo.cccf.network.definitions.LegacyFeedbackService
import com.zaltevo.cccf.network.definitions.LegacyLookupService
import com.zaltevo.cccf.network.definitions.LegacyRegistrationService
import com.zaltevo.cccf.network.definitions.OffenderDeltaService
import com.zaltevo.cccf.network.definitions.OffenderShortNameService
import com.zaltevo.cccf.services.CallScreener
import com.zaltevo.cccf.services.ContactCreatorService
import com.zaltevo.cccf.services.PhoneStateReceiver
import com.zaltevo.cccf.usecase.app_contact.ContactImageResolver
import com.zaltevo.cccf.usecase.auth.impl.AuthUseCaseFactory
import com.zaltevo.cccf.usecase.auth.impl.AuthUseCaseImpl
import com.zaltevo.cccf.usecase.auth.impl.RequestNewAuthTokenUseCaseImpl
import com.zaltevo.cccf.usecase.call_center.CallCenterJob
import com.zaltevo.cccf.usecase.call_center.CallCenterUseCaseFactory
import com.zaltevo.cccf.usecase.call_handler.CallBlocker
import com.zaltevo.cccf.usecase.call_handler.impl.CallBlockerImpl
import com.zaltevo.cccf.usecase.caller_action.CallerActionSetter
import com.zaltevo.cccf.usecase.caller_action.DispositionSetter
import com.zaltevo.cccf.usecase.caller_action.impl.CheckedCallerActionUseCase
import com.zaltevo.cccf.usecase.caller_action.impl.OfManuallyUpdateCallerDispositionUseCaseImpl
import com.zaltevo.cccf.usecase.calllog.impl.CallLogCleanerImpl
import com.zaltevo.cccf.usecase.calllog.impl.ShowOffenderBlockedNotificationUseCaseImpl
import com.zaltevo.cccf.usecase.calllog.impl.ImportNativeCallLogsUseCaseImpl
import com.zaltevo.cccf.usecase.calllog.impl.AddBlockedEventUseCaseImpl
import com.zaltevo.cccf.usecase.calllog.util.CallLogMarkerImpl
import com.zaltevo.cccf.usecase.category_settings.impl.GetCategoryDispositionUseCaseImpl
import com.zaltevo.cccf.usecase.drive_backup.LegacyBackupRestorer
import com.zaltevo.cccf.usecase.drive_backup.impl.OfLegacyDriveDataRestoreUseCaseImpl
import com.zaltevo.cccf.usecase.caller_action.DispositionBatchUpdater
import com.zaltevo.cccf.usecase.caller_action.impl.OfManuallyBulkUpdateCallerDispositionUseCaseImpl
import com.zaltevo.cccf.database.block_setting.CallerActionDao
import com.zaltevo.cccf.usecase.file_util.util.FileStorageHelper
import com.zaltevo.cccf.usecase.format_number.impl.TenDigitPhoneNumberFormatter
import com.zaltevo.cccf.usecase.format_number.impl.FormatNumberUseCaseFactory
import com.zaltevo.app.cccf.core.usecase.notification.impl.ContactsReverter
import com.zaltevo.cccf.usecase.identity.GetLiveLookupInfoUseCase
import com.zaltevo.cccf.usecase.identity.impl.GetLiveLookupInfoUseCaseImpl
import com.zaltevo.cccf.usecase.identity.impl.CreateOrReuseLookupUseCaseImpl
import com.zaltevo.cccf.usecase.identity.impl.AddOrUpdateIdentityUseCaseImpl
import com.zaltevo.cccf.usecase.identity.impl.IdentityUseCaseFactory
import com.zaltevo.cccf.usecase.identity.impl.GetOrPerformLookupUseCaseImpl
import com.zaltevo.cccf.usecase.identity.impl.LookupValidatorImpl
import com.zaltevo.cccf.usecase.identity.impl.UpdateIdentityFromLookupUseCaseImpl
import com.zaltevo.cccf.usecase.identity.impl.UpdateIdentityUseCaseImpl
import com.zaltevo.cccf.usecase.offender_update.impl.OnOffenderDeltaUpdateUseCaseImpl
import com.zaltevo.cccf.usecase.subscriber_settings.SubscriberSettings
import com.zaltevo.cccf.usecase.subscriber_settings.impl.PreferencesSubscriberSettings
import com.zaltevo.cccf.util.NetworkStatus
import com.zaltevo.cccf.util.exception.mapper.AuthExceptionMapper
import com.zaltevo.cccf.util.exception.mapper.ExceptionMapperFactory
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf_models.domain.model.device_config.DeviceConfig
import com.zaltevo.cccf_models.provider.backup_restore.BackupRestoreConfig
import com.zaltevo.cccf_models.provider.call_center.CallCenterPager
import com.zaltevo.cccf_models.provider.log.LogWriter
import com.zaltevo.cccf_models.provider.notification.NotificationProvider

import dagger.internal.DoubleCheck
import dagger.internal.InstanceFactory
import dagger.internal.SetFactory

import java.util.Objects

import javax.inject.Provider

import kotlinx.coroutines.CoroutineScope

import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * Dependency graph of the SDK; providers are wired once in the constructor.
 */
@Suppress("UNCHECKED_CAST")
class SdkComponent(
  @JvmField val typeConverters: DispositionConverter,
  @JvmField val context: Context,
  @JvmField val application: Application,
  @JvmField val deviceConfig: DeviceConfig,
  @JvmField val callCenterProvider: CallCenterPager,
  @JvmField val notificationProvider: NotificationProvider,
  @JvmField val backupRestoreProvider: BackupRestoreConfig,
  @JvmField val logProvider: LogWriter,
  @JvmField val coroutineScope: CoroutineScope,
) : ScopedComponent {
    @JvmField val component: SdkComponent = this

    /**
     * Providers made with DoubleCheck.provider create their object on the first get and return
     * that same object afterwards. The InstanceFactory ones return a constructor argument, and the
     * rest add no caching of their own.
     */
    @JvmField val contextProvider: Provider<Context>
    @JvmField val preferencesProvider: Provider<AppPreferences>
    @JvmField val keystoreManagerProvider: Provider<KeyPairSourceHolder>
    @JvmField val migrationProvider: Provider<Migration>
    @JvmField val migrationsProvider: Provider<Set<Migration>>
    @JvmField val databaseProvider: Provider<SdkDatabase>
    @JvmField val coroutineScopeProvider: Provider<CoroutineScope>
    @JvmField val sdkUtilProvider: Provider<NetworkStatus>
    @JvmField val deviceConfigProvider: Provider<DeviceConfig>
    /**
     * These are typed as the implementation classes, and init casts them to
     * RequestNewAuthTokenUseCase or AuthUseCase where a factory expects the interface.
     */
    @JvmField val requestNewAuthTokenUseCaseProvider: Provider<RequestNewAuthTokenUseCaseImpl>
    @JvmField val authUseCaseProvider: Provider<AuthUseCaseImpl>
    @JvmField val userManagerProvider: Provider<DeviceUserInfo>
    @JvmField val digestInterceptorProvider: Provider<DigestInterceptor>
    @JvmField val interceptorsProvider: Provider<Set<Interceptor>>
    @JvmField val okHttpClientProvider: Provider<OkHttpClient>
    @JvmField val serviceRegistryProvider: Provider<ServiceRegistry>
    @JvmField val legacyLookupServiceProvider: Provider<LegacyLookupService>
    @JvmField val workManagerProvider: Provider<androidx.work.WorkManager>
    @JvmField val legacyFeedbackServiceProvider: Provider<LegacyFeedbackService>
    @JvmField val analyticsServiceProvider: Provider<FoBackendAnalyticsService>
    @JvmField val legacyRegistrationServiceProvider: Provider<LegacyRegistrationService>
    @JvmField val offenderShortNameServiceProvider: Provider<OffenderShortNameService>
    @JvmField val offenderDeltaServiceProvider: Provider<OffenderDeltaService>
    @JvmField val lookupEntityDaoProvider: Provider<LookupEntityDao>
    @JvmField val exceptionMapperProvider: Provider<AuthExceptionMapper>
    @JvmField val identityDaoProvider: Provider<IdentityDao>
    @JvmField val offenderDaoProvider: Provider<OffenderDao>
    @JvmField val contactPreferenceHelperProvider: Provider<ContactQueryArgsImpl>
    @JvmField val contentRawContactCheckerProvider: Provider<ContentRawContactChecker>
    @JvmField val contactNameLookupProvider: Provider<ContactNameLookup>
    @JvmField val updateIdentityUseCaseProvider: Provider<UpdateIdentityUseCaseImpl>
    @JvmField val createOrReuseLookupUseCaseProvider: Provider<CreateOrReuseLookupUseCaseImpl>
    @JvmField val updateIdentityFromLookupUseCaseProvider: Provider<UpdateIdentityFromLookupUseCaseImpl>
    @JvmField val lookupDaoProvider: Provider<LookupViewDao>
    @JvmField val lookupValidatorProvider: Provider<LookupValidatorImpl>
    /**
     * Holds the GetLiveLookupInfoUseCase built by IdentityUseCaseFactory; within this class only
     * callCenterUseCaseProvider reads it.
     */
    @JvmField val contactsReverterProvider: Provider<GetLiveLookupInfoUseCase>
    @JvmField val callCenterPagerProvider: Provider<CallCenterPager>
    @JvmField val phoneContactPresenceCheckerProvider: Provider<PhoneContactPresenceChecker>
    /**
     * This is the only use case held by DoubleCheck, so every PhoneStateOperator built in
     * injectPhoneStateReceiver receives the same CallCenterJob.
     */
    @JvmField val callCenterUseCaseProvider: Provider<CallCenterJob>

    init {
        // The trailing number selects which binding a shared factory provides.
        contextProvider = InstanceFactory.create(context)
        // Scoped, so every builder here that calls preferencesProvider.get() shares one
        // AppPreferences; the factory reads only the context.
        preferencesProvider = DoubleCheck.provider(CoreProviderFactory(contextProvider, 4) as Provider<AppPreferences>)
        // Scoped like preferences: at most one KeyPairSourceHolder per component.
        keystoreManagerProvider = DoubleCheck.provider(KeystoreManagerFactory.InstanceHolder.INSTANCE as Provider<KeyPairSourceHolder>)
        // Left unscoped, so each get builds a new migration from the context and the store
        // factories' InstanceHolder providers; in this class only the migration set reads it.
        migrationProvider = MigrationProvider(contextProvider, ContactStoreFactory.InstanceHolder.INSTANCE as Provider<ContactTask>, CallLogStoreFactory.InstanceHolder.INSTANCE as Provider<CallLogQuery>) as Provider<Migration>
        // The builder sizes mean five single-value providers and zero collection providers,
        // matching the five addProvider calls. Each get of the set asks every provider again.
        migrationsProvider = SetFactory.builder<Migration>(5, 0)
            .addProvider(migrationProvider)
            .addProvider(Migration2To3Factory.InstanceHolder.INSTANCE as Provider<Migration>)
            .addProvider(Migration3To4Factory.InstanceHolder.INSTANCE as Provider<Migration>)
            .addProvider(Migration4To5Factory.InstanceHolder.INSTANCE as Provider<Migration>)
            .addProvider(Migration5To6Factory.InstanceHolder.INSTANCE as Provider<Migration>)
            .build()
        // Scoped database: the first get builds it from the context and the migration set. Every
        // DAO accessor below reads this one instance, so all DAOs share one database.
        databaseProvider = DoubleCheck.provider(DependencyFactory(contextProvider, migrationsProvider, 1) as Provider<SdkDatabase>)
        // Wraps the constructor's scope so factories can take it as a provider; the injections
        // assign the coroutineScope field itself.
        coroutineScopeProvider = InstanceFactory.create(coroutineScope)
        // Scoped: services, the screener and the receiver all receive this one NetworkStatus.
        sdkUtilProvider = DoubleCheck.provider(FormatServiceProviderFactory(contextProvider.any(), coroutineScopeProvider.any(), 2) as Provider<NetworkStatus>)
        deviceConfigProvider = InstanceFactory.create(deviceConfig)
        // One factory object serves both the token use case and the user info providers, while
        // exceptionMapper and userUseCase call FirebaseAuthProvider.provideFirebaseAuth directly.
        val firebaseAuthFactory = FirebaseAuthProvider.Companion.SingletonHolder.INSTANCE
        // Unscoped. It combines Firebase auth, the scoped preferences and the scoped
        // NetworkStatus, and it feeds both authUseCaseProvider and exceptionMapperProvider.
        requestNewAuthTokenUseCaseProvider = AuthUseCaseFactory(firebaseAuthFactory, preferencesProvider, sdkUtilProvider) as Provider<RequestNewAuthTokenUseCaseImpl>
        // Unscoped AuthUseCaseImpl from the scoped preferences and the token use case provider; in
        // this class only digestInterceptorProvider reads it.
        authUseCaseProvider = DependencyFactory(preferencesProvider, requestNewAuthTokenUseCaseProvider, 3) as Provider<AuthUseCaseImpl>
        // Not scoped either. The DeviceUserInfo instances it returns share state only through the
        // scoped preferences.
        userManagerProvider = OffenderSettingsFactory(preferencesProvider, firebaseAuthFactory, contextProvider, 1) as Provider<DeviceUserInfo>
        // The digest interceptor depends on the auth use case, user info and NetworkStatus, so it
        // must be assigned after them. Kotlin rejects reading a val in init before it is assigned,
        // which pins this order.
        digestInterceptorProvider = NetworkClientFactory(authUseCaseProvider as Provider<AuthUseCase>, userManagerProvider as Provider<UserRepository>, sdkUtilProvider) as Provider<DigestInterceptor>
        // Two single providers and no collections: the logging interceptor from its
        // InstanceHolder, then the digest interceptor above.
        interceptorsProvider = SetFactory.builder<Interceptor>(2, 0)
            .addProvider(HttpLoggingInterceptorFactory.InstanceHolder.INSTANCE as Provider<Interceptor>)
            .addProvider(digestInterceptorProvider)
            .build()
        // Unscoped, yet in this class only serviceRegistryProvider reads it. That provider is
        // scoped, so the client is requested only when the registry is first built.
        okHttpClientProvider = ServiceProviderFactory(contextProvider, deviceConfigProvider, interceptorsProvider, 2) as Provider<OkHttpClient>
        // Every network service provider below reads this scoped registry, so they share one
        // registry and, through it, one OkHttp client.
        serviceRegistryProvider = DoubleCheck.provider(CoreProviderFactory(okHttpClientProvider, 3) as Provider<ServiceRegistry>)
        // Each service provider is scoped: a service is created on its first get and reused by
        // every injection. Five of the six also take the DeviceConfig provider.
        legacyLookupServiceProvider = DoubleCheck.provider(LookupProvider(serviceRegistryProvider, deviceConfigProvider, 1) as Provider<LegacyLookupService>)
        // Scoped WorkManager, shared by workManagerHelper, the offender delta update use case and
        // ApiTaskDispatcher.
        workManagerProvider = DoubleCheck.provider(CoreProviderFactory(contextProvider, 2) as Provider<androidx.work.WorkManager>)
        legacyFeedbackServiceProvider = DoubleCheck.provider(OffenderDependencyFactory(serviceRegistryProvider.any(), deviceConfigProvider.any(), 2) as Provider<LegacyFeedbackService>)
        analyticsServiceProvider = DoubleCheck.provider(AnalyticsServiceProvider(serviceRegistryProvider, deviceConfigProvider) as Provider<FoBackendAnalyticsService>)
        legacyRegistrationServiceProvider = DoubleCheck.provider(UseCaseProviderFactory(serviceRegistryProvider.any(), deviceConfigProvider.any(), 2) as Provider<LegacyRegistrationService>)
        offenderShortNameServiceProvider = DoubleCheck.provider(FormatServiceProviderFactory(serviceRegistryProvider.any(), deviceConfigProvider.any(), 1) as Provider<OffenderShortNameService>)
        offenderDeltaServiceProvider = DoubleCheck.provider(CallCenterFactory(serviceRegistryProvider.any(), 1) as Provider<OffenderDeltaService>)
        // Unscoped DAO provider that goes back to the scoped database on each get. The identity,
        // lookup and live lookup factories below all read it.
        lookupEntityDaoProvider = FormatProviderFactory(databaseProvider.any(), 1) as Provider<LookupEntityDao>
        // Kept only as a provider and fed to contactsReverterProvider as a BaseExceptionMapper;
        // the methods below use exceptionMapper() instead.
        exceptionMapperProvider = ExceptionMapperFactory(requestNewAuthTokenUseCaseProvider as Provider<RequestNewAuthTokenUseCase>)
        // Like lookupEntityDaoProvider, these DAO providers take the database provider itself
        // rather than a value, so each get reads the scoped database.
        identityDaoProvider = SwitchingProviderFactory(databaseProvider, 3) as Provider<IdentityDao>
        offenderDaoProvider = BackupSchedulerFactory(databaseProvider, 2) as Provider<OffenderDao>
        // Unscoped ContactQueryArgsImpl over the scoped preferences;
        // contentRawContactCheckerProvider reads it, as contactPreferenceHelper() does for the
        // methods.
        contactPreferenceHelperProvider = CallCenterFactory(preferencesProvider.any(), 2) as Provider<ContactQueryArgsImpl>
        contentRawContactCheckerProvider = DependencyFactory(contextProvider, contactPreferenceHelperProvider, 2) as Provider<ContentRawContactChecker>
        // Built from the context and the raw contact checker above, the same pairing
        // contactNameLookup() builds for the methods.
        contactNameLookupProvider = UseCaseProviderFactory(contextProvider.any(), contentRawContactCheckerProvider.any(), 3) as Provider<ContactNameLookup>
        // ManageFactory gets the same four inputs in the same order as updateIdentityUseCase(),
        // and the next two providers match the nested objects in
        // updateIdentityFromLookupUseCase(). A constructor change has to be made in both places.
        updateIdentityUseCaseProvider = ManageFactory(
            identityDaoProvider, lookupEntityDaoProvider, offenderDaoProvider, contactNameLookupProvider, 1
        ) as Provider<UpdateIdentityUseCaseImpl>
        createOrReuseLookupUseCaseProvider = UseCaseProviderFactory(lookupEntityDaoProvider.any(), updateIdentityUseCaseProvider.any(), 4) as Provider<CreateOrReuseLookupUseCaseImpl>
        updateIdentityFromLookupUseCaseProvider = DependencyFactory(createOrReuseLookupUseCaseProvider, lookupEntityDaoProvider, 4) as Provider<UpdateIdentityFromLookupUseCaseImpl>
        lookupDaoProvider = CoreProviderFactory(databaseProvider, 1) as Provider<LookupViewDao>
        // Same pairing as lookupValidator(): the lookup view DAO from the database, wrapped in a
        // LookupValidatorImpl.
        lookupValidatorProvider = SwitchingProviderFactory(lookupDaoProvider, 5) as Provider<LookupValidatorImpl>
        // Passes FormatNumberUseCaseFactory's instance as the PhoneNumberFormatter. The lookup use
        // cases built by hand below pass a new TenDigitPhoneNumberFormatter instead.
        contactsReverterProvider = IdentityUseCaseFactory(
            lookupEntityDaoProvider,
            legacyLookupServiceProvider,
            exceptionMapperProvider as Provider<BaseExceptionMapper>,
            FormatNumberUseCaseFactory.InstanceHolder.INSTANCE as Provider<PhoneNumberFormatter>,
            updateIdentityFromLookupUseCaseProvider as Provider<UpdateOrCreateLookupUseCase>,
            lookupValidatorProvider as Provider<IsLookupIdentifiedUseCase>,
            userManagerProvider as Provider<UserRepository>,
        ) as Provider<GetLiveLookupInfoUseCase>
        // Wraps the constructor's CallCenterPager, the same object injectPhoneStateReceiver passes
        // as callCenterProvider.
        callCenterPagerProvider = InstanceFactory.create(callCenterProvider)
        phoneContactPresenceCheckerProvider = SwitchingProviderFactory(contextProvider, 4) as Provider<PhoneContactPresenceChecker>
        // Scoped, so the CallCenterJob is built only on the first get. The two of() calls only
        // recast the checker and user info providers to the types the factory reads.
        callCenterUseCaseProvider = DoubleCheck.provider(
            CallCenterUseCaseFactory(
                coroutineScopeProvider,
                contactsReverterProvider,
                callCenterPagerProvider,
                preferencesProvider,
                phoneContactPresenceCheckerProvider.of(),
                userManagerProvider.of(),
            ) as Provider<CallCenterJob>
        )
    }

    /**
     * Reads the scoped database and throws a NullPointerException with this message if the DAO
     * accessor returns null. The other DAO accessors below follow the same pattern.
     */
    fun offenderDao(): OffenderDao {
        val database = databaseProvider.get()
        return Objects.requireNonNull(database.offenderDao(), "Cannot return null from a non-@Nullable @Provides method")
    }

    fun blockSettingDao(): BlockSettingDao {
        val database = databaseProvider.get()
        return Objects.requireNonNull(database.blockSettingDao(), "Cannot return null from a non-@Nullable @Provides method")
    }

    /**
     * Builds a CheckedCallerActionUseCase from the context, CallLogQueryImpl, a new phone contact
     * presence checker and the block-list DAO. callerActionUseCase and callCenterUseCase each get
     * their own through this method.
     */
    fun callerActionExecutor(): CallerActionSetter {
        val context = this.context
        userUseCase()
        val blockListDao = blockListDao()
        // CallLogQueryImpl is passed as a value rather than constructed here.
        val callLogAccessor = CallLogQueryImpl
        val helper = androidx.core.provider.m()
        val phoneContactPresenceChecker = phoneContactPresenceChecker()
        return CheckedCallerActionUseCase(context, callLogAccessor, helper, phoneContactPresenceChecker, blockListDao)
    }

    /**
     * FirebaseRemoteConfig.getInstance returns the default Firebase app's remote config, so that
     * app must be initialized before this runs. The preferences are the scoped instance.
     */
    fun googleDriveConfig(): CrashMarkerFile {
        val preferences = preferencesProvider.get()
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        return CrashMarkerFile(preferences, remoteConfig)
    }

    /**
     * Each call makes a new scheduler over the scoped WorkManager; contactHelper builds the same
     * type from the context and a ContactQueryArgsImpl instead.
     */
    fun workManagerHelper(): androidx.paging.ContactDeletionScheduler =
        androidx.paging.ContactDeletionScheduler(workManagerProvider.get(), androidx.core.provider.m())

    /**
     * Each call builds new user info and a new AnalyticPreferences over the context, next to the
     * scoped preferences and the scoped analytics service.
     */
    fun analyticsHelper(): t = t(
        androidx.work.impl.constraints.trackers.g(userUseCase(), deviceConfig, AnalyticPreferences(context), preferencesProvider.get()),
        analyticsServiceProvider.get()
    )

    /**
     * Assembles a CallBlockerImpl from the identity, offender and category DAOs and the caller
     * action DAO. The caller action DAO is read straight from the database, without the null check
     * the other accessors add.
     */
    fun callHandler(): CallBlocker {
        val identityDao = identityDao()
        val offenderDao = offenderDao()
        val blockSettingDao = databaseProvider.get().callerActionDao()
        val categorySettingDao = categorySettingDao()
        beaconEvents()
        contactHelper()
        return CallBlockerImpl(identityDao, offenderDao, blockSettingDao, categorySettingDao)
    }

    /**
     * Wraps a fresh read of the app contact DAO.
     */
    fun appContactHelper(): y = y(appContactDao())

    /**
     * Built fresh on each call from the scoped preferences, the block-list DAO, the constructor's
     * NotificationProvider, the identity DAO with a new ConverterModule, a new contact deletion
     * scheduler and the context.
     */
    fun callLogRecorder(): ShowOffenderBlockedNotificationUseCaseImpl = ShowOffenderBlockedNotificationUseCaseImpl(
        preferencesProvider.get(),
        blockListDao(),
        notificationProvider,
        androidx.appcompat.widget.i(identityDao(), ConverterModule()),
        contactHelper(),
        context,
    )

    /**
     * This and the other notification helpers need only the context, and each call builds a new
     * one.
     */
    fun notificationBuilder(): ContactsReverter = ContactsReverter(context)

    /**
     * Each call builds a new one, unlike the provider chain in init. The DAOs come from the scoped
     * database, and contactNameLookup builds a fresh checker chain.
     */
    fun updateIdentityUseCase(): UpdateIdentityUseCaseImpl =
        UpdateIdentityUseCaseImpl(identityDao(), lookupEntityDao(), offenderDao(), contactNameLookup())

    /**
     * The inner CreateOrReuseLookupUseCaseImpl gets its own update use case. lookupEntityDao is
     * fetched twice, and both calls read the one database.
     */
    fun updateIdentityFromLookupUseCase(): UpdateIdentityFromLookupUseCaseImpl =
        UpdateIdentityFromLookupUseCaseImpl(
            CreateOrReuseLookupUseCaseImpl(lookupEntityDao(), updateIdentityUseCase()),
            lookupEntityDao()
        )

    /**
     * This is the block-setting DAO accessor that the builders in this class call.
     */
    fun blockListDao(): BlockSettingDao {
        val database = databaseProvider.get()
        return Objects.requireNonNull(database.blockSettingDao(), "Cannot return null from a non-@Nullable @Provides method")
    }

    /**
     * Assembles the blocked-event use case from the scoped preferences, the call log DAO, a lookup
     * use case, the validator and a full call log import use case. The inner
     * GetOrPerformLookupUseCaseImpl gets a new TenDigitPhoneNumberFormatter, its own exception
     * mapper and its own user info, next to the scoped legacy lookup service.
     */
    fun callLogUseCase(): AddBlockedEventUseCaseImpl = AddBlockedEventUseCaseImpl(
        preferencesProvider.get(),
        callLogDao(),
        androidx.core.provider.m(),
        GetOrPerformLookupUseCaseImpl(
            lookupEntityDao(),
            legacyLookupServiceProvider.get(),
            exceptionMapper(),
            TenDigitPhoneNumberFormatter(),
            updateIdentityFromLookupUseCase(),
            userUseCase()
        ),
        lookupValidator(),
        callLogSyncUseCase(),
    )

    /**
     * Takes the same lookup inputs as callLogUseCase's inner lookup use case, plus the identity
     * and offender DAOs and contactNameLookup. callerActionUseCase and callCenterUseCase each get
     * a new one.
     */
    fun identityResolver(): AddOrUpdateIdentityUseCaseImpl = AddOrUpdateIdentityUseCaseImpl(
        identityDao(),
        lookupEntityDao(),
        offenderDao(),
        legacyLookupServiceProvider.get(),
        exceptionMapper(),
        TenDigitPhoneNumberFormatter(),
        contactNameLookup(),
        updateIdentityFromLookupUseCase(),
        userUseCase(),
    )

    /**
     * Read by appContactHelper, appContactReader and the AuthTask handed to each
     * ContactCreatorFactory.
     */
    fun appContactDao(): AppContactDao {
        val database = databaseProvider.get()
        return Objects.requireNonNull(database.appContactDao(), "Cannot return null from a non-@Nullable @Provides method")
    }

    /**
     * The context is passed both to Beacon400Builder and to the helper built from it; preferences
     * are the scoped instance.
     */
    fun beaconEvents(): BeaconBuilder {
        val context = this.context
        // OffenderHelper takes the context and the scoped preferences; the next helper takes only
        // the context.
        val appInfoProvider = OffenderHelper(context, preferencesProvider.get())
        val roomHelper = androidx.room.i(this.context)
        // analyticsHelper reads the scoped analytics service, so the first beacon builder also
        // causes that service to be created once.
        val analyticsHelper = analyticsHelper()
        return Beacon400Builder(context, appInfoProvider, roomHelper, analyticsHelper)
    }

    /**
     * Returns a new PreferencesSubscriberSettings on each call, backed by the shared preferences. Callers
     * that need common state rely on those preferences.
     */
    override fun subscriberSettingsUseCase(): SubscriberSettings {
        userUseCase()
        return PreferencesSubscriberSettings(preferencesProvider.get())
    }

    /**
     * callLogUseCase reads this once, and callLogSyncUseCase reads it twice: once directly and
     * once for the cleaner.
     */
    fun callLogDao(): CallLogDao {
        val database = databaseProvider.get()
        return Objects.requireNonNull(database.callLogDao(), "Cannot return null from a non-@Nullable @Provides method")
    }

    /**
     * Combines the scoped preferences with a lookup helper and a validator, both built new for
     * this mapper.
     */
    fun lookupMapper(): CallLogInfoMapper = CallLogInfoMapper(preferencesProvider.get(), lookupHelper(), lookupValidator())

    /**
     * Read by callHandler, driveBackupUseCase and the contact creator service's category
     * disposition use case.
     */
    fun categorySettingDao(): CategorySettingDao {
        val database = databaseProvider.get()
        return Objects.requireNonNull(database.categorySettingDao(), "Cannot return null from a non-@Nullable @Provides method")
    }

    /**
     * Each call makes a new one, so the raw contact checker and the contact deletion scheduler
     * each get their own instance over the same preferences.
     */
    fun contactPreferenceHelper(): ContactQueryArgsImpl = ContactQueryArgsImpl(preferencesProvider.get())

    /**
     * Creates its own token use case instead of using requestNewAuthTokenUseCaseProvider.
     * Preferences and NetworkStatus are still the scoped instances.
     */
    fun exceptionMapper(): AuthExceptionMapper = AuthExceptionMapper(
        RequestNewAuthTokenUseCaseImpl(FirebaseAuthProvider.provideFirebaseAuth(), preferencesProvider.get(), sdkUtilProvider.get())
    )

    fun notificationHelper(): NotificationUseCaseImpl = NotificationUseCaseImpl(context)

    fun fileUtil(): FileStorageHelper = FileStorageHelper(context)

    /**
     * Wraps a fresh app contact DAO read; the phone state receiver and each ContactCreatorFactory
     * build use one.
     */
    fun appContactReader(): com.google.firebase.platforminfo.c = com.google.firebase.platforminfo.c(appContactDao())

    /**
     * The raw contact checker is built with a new ContactQueryArgsImpl, over the same
     * preferences.
     */
    fun contactNameLookup(): ContactNameLookup {
        val context = this.context
        return ContactNameLookup(context, ContentRawContactChecker(context, contactPreferenceHelper()))
    }

    fun notificationPresenter(): ChannelHolder = ChannelHolder(context)

    /**
     * Same pairing as the inner part of updateIdentityFromLookupUseCase: the lookup entity DAO and
     * a new CreateOrReuseLookupUseCaseImpl.
     */
    fun lookupHelper(): t = t(lookupEntityDao(), CreateOrReuseLookupUseCaseImpl(lookupEntityDao(), updateIdentityUseCase()))

    /**
     * Read by callHandler, callLogRecorder, updateIdentityUseCase and identityResolver.
     */
    fun identityDao(): IdentityDao {
        val database = databaseProvider.get()
        return Objects.requireNonNull(database.identityDao(), "Cannot return null from a non-@Nullable @Provides method")
    }

    /**
     * Each call makes two separate CallLogMarkerImpl objects: one inside the cleaner and one
     * passed on its own. It also reads the call log DAO twice from the one database, and
     * lookupMapper adds its own lookup helper and validator.
     */
    fun callLogSyncUseCase(): ImportNativeCallLogsUseCaseImpl = ImportNativeCallLogsUseCaseImpl(
        context,
        preferencesProvider.get(),
        callLogDao(),
        lookupMapper(),
        CallLogCleanerImpl(callLogDao(), CallLogMarkerImpl()),
        CallLogMarkerImpl(),
    )

    /**
     * Built from the context and a new ContactQueryArgsImpl, unlike workManagerHelper's scheduler
     * over WorkManager.
     */
    fun contactHelper(): androidx.paging.ContactDeletionScheduler = androidx.paging.ContactDeletionScheduler(context, contactPreferenceHelper())

    /**
     * Applies the same null check as the DAO accessors to the view DAO before wrapping it in the
     * validator.
     */
    fun lookupValidator(): LookupValidatorImpl {
        val database = databaseProvider.get()
        val lookupDao = Objects.requireNonNull(database.lookupViewDao(), "Cannot return null from a non-@Nullable @Provides method")
        return LookupValidatorImpl(lookupDao)
    }

    /**
     * Needs only the context; callerActionExecutor and the contact creator service each get their
     * own.
     */
    fun phoneContactPresenceChecker(): PhoneContactPresenceChecker = PhoneContactPresenceChecker(context)

    /**
     * A new DeviceUserInfo on each call. Only the preferences it is given are shared between
     * instances.
     */
    fun userUseCase(): DeviceUserInfo = DeviceUserInfo(preferencesProvider.get(), FirebaseAuthProvider.provideFirebaseAuth(), context)

    fun driveBackupUseCase(): LegacyBackupRestorer {
        blockListDao()
        updateIdentityUseCase()
        // The restorer receives the block-list and category DAOs and a new identity update use
        // case.
        val driveBackupUseCase = OfLegacyDriveDataRestoreUseCaseImpl(blockListDao(), categorySettingDao(), updateIdentityUseCase())
        userUseCase()
        return driveBackupUseCase
    }

    /**
     * Each call reaches the scoped database; updateIdentityFromLookupUseCase and lookupHelper each
     * call it twice.
     */
    fun lookupEntityDao(): LookupEntityDao {
        val database = databaseProvider.get()
        return Objects.requireNonNull(database.lookupEntityDao(), "Cannot return null from a non-@Nullable @Provides method")
    }

    fun lookupHistoryDao(): LookupHistoryDao {
        val database = databaseProvider.get()
        return Objects.requireNonNull(database.lookupHistoryDao(), "Cannot return null from a non-@Nullable @Provides method")
    }

    /**
     * Pairs the block-list DAO with a new CheckedCallerActionUseCase from callerActionExecutor and
     * a new identity resolver.
     */
    fun callerActionUseCase(): DispositionSetter {
        userUseCase()
        return OfManuallyUpdateCallerDispositionUseCaseImpl(blockListDao(), callerActionExecutor(), androidx.core.provider.m(), identityResolver())
    }

    /**
     * The bulk form of [callerActionUseCase], which the Drive restore hands the saved dispositions.
     */
    fun callCenterUseCase(): DispositionBatchUpdater =
        OfManuallyBulkUpdateCallerDispositionUseCaseImpl(blockListDao(), callerActionExecutor(), androidx.core.provider.m(), identityResolver())

    /** The caller-disposition table as the blocking facade reads and writes it. */
    fun blockSettingRepository(): CallerActionDao = databaseProvider.get().callerActionDao()

    /**
     * Fills the fields of platform-created objects from the component it holds. Each injection
     * builds fresh use cases, while the scoped providers hand out their one instance.
     */
    class ServiceInjector(val component: SdkComponent) : BaseComponent {

        override fun injectMessagingService(service: CCCFMessagingService) {
            // The scope is the constructor's own object, not read through coroutineScopeProvider.
            service.cScope = component.coroutineScope
            service.subscriberSettings = component.subscriberSettingsUseCase()
            // The objects built below are not kept.
            component.userUseCase()
            component.preferencesProvider.get()
            component.userUseCase()
            component.blockListDao()
            SdkFileProvider(component.subscriberSettingsUseCase(), component.googleDriveConfig(), component.notificationProvider)
            ContactCreatorFactory(
                component.context,
                component.preferencesProvider.get(),
                component.appContactHelper(),
                component.appContactReader(),
                AuthTask(component.appContactDao()),
                component.notificationPresenter(),
                component.notificationBuilder(),
                component.notificationHelper(),
                component.workManagerHelper(),
            )
            component.contactNameLookup()
            component.phoneContactPresenceChecker()
            component.preferencesProvider.get()
            // The short name and delta services are created on first use, and their factories take
            // the scoped ServiceRegistry provider. The exception mapper, the user info and the
            // wrapper over the scoped WorkManager are new on each injection.
            service.onOffenderDeltaUpdateUseCase = OnOffenderDeltaUpdateUseCaseImpl(
                component.context,
                component.preferencesProvider.get(),
                component.deviceConfig,
                component.offenderShortNameServiceProvider.get(),
                component.offenderDeltaServiceProvider.get(),
                component.exceptionMapper(),
                y(component.workManagerProvider.get()),
                component.userUseCase(),
            )
            component.callLogSyncUseCase()
            // Scoped NetworkStatus: the same object the screener and the receiver receive.
            service.networkStatus = component.sdkUtilProvider.get()
        }

        /**
         * Each injection builds a fresh handler, recorder and call log use case. Across
         * injections, only the scope, NetworkStatus, preferences and database are shared.
         */
        override fun injectCallScreener(screener: CallScreener) {
            // The operator takes the constructor's coroutine scope plus a new blocker, recorder
            // and blocked-event use case; each of these opens its DAOs from the one scoped
            // database.
            screener.operator = CallScreenerOperator(
                component.callHandler(),
                component.coroutineScope,
                component.callLogRecorder(),
                component.callLogUseCase(),
            )
            // This is a new SubscriberSettings, but it is backed by the same scoped preferences as
            // every other settings object.
            screener.callHandlingSettings = component.subscriberSettingsUseCase()
            screener.networkStatus = component.sdkUtilProvider.get()
            screener.legacyCallAssistantUser = component.userUseCase()
        }

        override fun injectContactCreatorService(service: ContactCreatorService) {
            // Built by hand rather than from contactsReverterProvider. It gets a new
            // TenDigitPhoneNumberFormatter, exception mapper, identity update chain, validator and
            // user info, plus the scoped legacy lookup service.
            service.identityUseCase = GetLiveLookupInfoUseCaseImpl(
                component.lookupEntityDao(),
                component.legacyLookupServiceProvider.get(),
                component.exceptionMapper(),
                TenDigitPhoneNumberFormatter(),
                component.updateIdentityFromLookupUseCase(),
                component.lookupValidator(),
                component.userUseCase(),
            )
            // Each injection builds its own factory from the context, the scoped preferences, the
            // app contact helpers, the notification helpers and the WorkManager-based scheduler.
            service.callAssistantContactCreatorFactory = ContactCreatorFactory(
                component.context,
                component.preferencesProvider.get(),
                component.appContactHelper(),
                component.appContactReader(),
                AuthTask(component.appContactDao()),
                component.notificationPresenter(),
                component.notificationBuilder(),
                component.notificationHelper(),
                component.workManagerHelper(),
            )
            service.isUserContactUseCase = component.phoneContactPresenceChecker()
            // Built from the context and the scoped preferences, new on each injection.
            service.formatContactUseCase = ContactImageResolver(
                component.context,
                component.preferencesProvider.get(),
                androidx.core.provider.m(),
            )
            // The constructor's NotificationProvider is handed on as is, the same object
            // callLogRecorder and the phone state receiver get.
            service.notificationProvider = component.notificationProvider
            // Category dispositions come from the category DAO, with a mapper that builds its own
            // token use case.
            service.getCategoryDispositionUseCase = GetCategoryDispositionUseCaseImpl(
                component.categorySettingDao(),
                component.exceptionMapper(),
            )
        }

        override fun injectPhoneStateReceiver(receiver: PhoneStateReceiver) {
            // Unlike the screener's operator, this one also gets the constructor's
            // CallCenterPager, a new beacon builder and the scoped CallCenterJob.
            receiver.operator = PhoneStateOperator(
                component.coroutineScope,
                component.callCenterProvider,
                component.callHandler(),
                component.callLogRecorder(),
                component.callLogUseCase(),
                component.beaconEvents(),
                component.callCenterUseCaseProvider.get(),
            )
            receiver.user = component.userUseCase()
            receiver.callHandlingSettings = component.subscriberSettingsUseCase()
            receiver.notificationProvider = component.notificationProvider
            receiver.getAppContactUseCase = component.appContactReader()
            receiver.scheduleContactDeleteWorker = component.workManagerHelper()
            // Wraps the scoped WorkManager, the same one workManagerHelper uses just above.
            receiver.scheduleEnableCallBlockingUseCase = ApiTaskDispatcher(component.workManagerProvider.get())
            receiver.networkStatus = component.sdkUtilProvider.get()
        }
    }
}

/** The same provider under the value type a shared factory reads it as. */
@Suppress("UNCHECKED_CAST")
private fun <T> Provider<*>.of(): Provider<T> = this as Provider<T>

/**
 * Recasts to Provider<Any> for the shared factories that read their inputs untyped. Because the
 * cast is unchecked, a wrong provider shows up as a ClassCastException only where its value is
 * cast back.
 */
private fun Provider<*>.any(): Provider<Any> = of()
