/*
 * Builds the SDK sync object by hand from the CPSDK component. After the initialization check, it
 * takes the coroutine scope, preferences, DAOs, context and use cases from SdkComponent. It then
 * assembles the initial-sync and startup-refresh use cases and wraps them in
 * SyncCallAssistantUseCaseImpl. The result is a SyncImpl. get() goes through the sync getter, so
 * every call reruns the whole chain and returns a newly built object.
 */
package com.zaltevo.app.cccf.core.di.modules

import com.zaltevo.cccf.di.components.SdkComponent
import com.zaltevo.cccf.internal.call_log.CallLogQueryImpl
import com.zaltevo.cccf.usecase.calllog.impl.ClearBlockedCallLogsUseCaseImpl
import com.zaltevo.cccf.usecase.category_settings.impl.OfSetupCategoryDatabaseUseCaseImpl
import com.zaltevo.cccf.usecase.drive_backup.impl.OfDriveDataRestoreUseCaseImpl
import com.zaltevo.cccf.usecase.firebase.impl.FirebaseConfigBinding
import com.zaltevo.cccf.usecase.firebase.impl.FirebaseConfigHolder
import com.zaltevo.cccf.usecase.number_change.ClearForNumberChangeUseCaseImpl
import com.zaltevo.cccf.usecase.sync.impl.OfInitialSyncUseCaseImpl
import com.zaltevo.cccf.usecase.sync.impl.OfStartupRefreshUseCaseImpl
import com.zaltevo.cccf.usecase.sync.impl.SyncCallAssistantUseCaseImpl
import com.zaltevo.cccf.database.type_converters.ConverterModule
import com.zaltevo.app.cccf.core.usecase.notification.impl.ResourceHolder
import com.zaltevo.cpsdk.CpSdkHolder
import com.zaltevo.cpsdk.di.component.CpSdkComponentImpl
import com.zaltevo.cpsdk.sync.SyncImpl
import dagger.internal.Factory
import io.reactivex.g
import java.util.Objects

/**
 * Dagger factory for the CPSDK sync instance.
 */
class SyncFactory : Factory<g> {
    override fun get(): g {
        return sync
    }

    companion object {
        //region Providers
        @JvmStatic
        val sync: g
            get() {
                // Must run only after CPSDK is initialized. Otherwise this throws before any
                // component is touched.
                if (!CpSdkHolder.isInitialized()) {
                    throw IllegalStateException("CPSDK not initialized, call initialize function with required parameters")
                }
                // Both casts assume these concrete component types, and any other implementation
                // fails here with ClassCastException.
                val component = CpSdkHolder.component as CpSdkComponentImpl
                val appComponent = component.appComponent as SdkComponent
                // A null scope becomes a NullPointerException that carries this message.
                val coroutineScope = Objects.requireNonNull(
                    appComponent.coroutineScope,
                    "Cannot return null from a non-@Nullable component method"
                )
                val userUseCase = appComponent.userUseCase()
                // This preferences value is read once and later handed to
                // SyncCallAssistantUseCaseImpl. ClearForNumberChangeUseCaseImpl below calls the
                // provider again and gets whatever it returns on that call.
                val preferences = appComponent.preferencesProvider.get()
                appComponent.userUseCase()
                // These parts are built first because OfInitialSyncUseCaseImpl takes them as
                // constructor arguments.
                val setupCategoryDatabase = OfSetupCategoryDatabaseUseCaseImpl(appComponent.categorySettingDao())
                val firebaseConfigHolder = FirebaseConfigHolder(appComponent.deviceConfig, ConverterModule())
                val resourceHolder = ResourceHolder(appComponent.context)
                val callLogUseCase = appComponent.callLogSyncUseCase()
                val firebaseConfigBinding = FirebaseConfigBinding(
                    appComponent.deviceConfig,
                    androidx.databinding.a(3)
                )
                val clearForNumberChange = ClearForNumberChangeUseCaseImpl(
                    appComponent.blockSettingDao(),
                    appComponent.preferencesProvider.get()
                )
                // Requested from the component; the results are not used.
                appComponent.blockSettingRepository()
                appComponent.preferencesProvider.get()
                appComponent.userUseCase()
                appComponent.userUseCase()
                appComponent.blockSettingRepository()
                CallLogQueryImpl
                appComponent.callCenterUseCase()
                appComponent.driveBackupUseCase()
                appComponent.blockSettingRepository()
                // Combines the category-setting DAO with the call-center and drive-backup use
                // cases into the restore step that initial sync runs.
                val driveBackupRestore = OfDriveDataRestoreUseCaseImpl(
                    appComponent.categorySettingDao(),
                    appComponent.callCenterUseCase(),
                    appComponent.driveBackupUseCase()
                )
                // The eight arguments are positional, so their order must match the constructor:
                // the seven values built above, followed by the component's backupRestoreProvider.
                val initialSync = OfInitialSyncUseCaseImpl(
                    setupCategoryDatabase,
                    firebaseConfigHolder,
                    resourceHolder,
                    callLogUseCase,
                    firebaseConfigBinding,
                    clearForNumberChange,
                    driveBackupRestore,
                    appComponent.backupRestoreProvider
                )
                appComponent.userUseCase()
                // callLogSyncUseCase() is requested again here instead of reusing callLogUseCase.
                // Whether both calls yield the same object depends on how the component scopes it.
                val startupRefresh = OfStartupRefreshUseCaseImpl(
                    androidx.room.i(appComponent.context),
                    ClearBlockedCallLogsUseCaseImpl(appComponent.callLogSyncUseCase())
                )
                // SyncImpl receives the scope from the component, the userUseCase taken at the
                // start of this getter and the assembled assistant.
                return SyncImpl(
                    coroutineScope,
                    userUseCase,
                    SyncCallAssistantUseCaseImpl(
                        preferences,
                        initialSync,
                        startupRefresh
                    )
                )
            }
        //endregion
    }
}
