/*
 * Supplies the PS SDK's MigrationHandler. After checking PsCpSdk.diComponent, it builds a logging
 * use case from preferences and three DAOs. It then returns a DefaultMigrationHandler that joins
 * this logger with rebirth preferences and a migration writer and reader. get() goes through the
 * util getter, so each call builds a new handler and new wrappers.
 */
package com.zaltevo.app.cccf.core.di.modules

import com.zaltevo.cccf.di.components.SdkComponent
import com.zaltevo.cccf.usecase.firebase.impl.RebirthPreferencesImpl
import com.zaltevo.cccf.usecase.logging.LoggingUseCaseImpl
import com.zaltevo.cccf.usecase.version_migration.impl.PrefsMigrationReader
import com.zaltevo.cccf.usecase.version_migration.impl.PrefsMigrationWriter
import com.zaltevo.cpsdk_ps.PsCpSdk
import com.zaltevo.cpsdk_ps.di.component.CpSdkPsComponentImpl
import com.zaltevo.cpsdk_ps.util.DefaultMigrationHandler
import com.zaltevo.cpsdk_ps.util.MigrationHandler
import dagger.internal.Factory
import java.util.Objects

/**
 * Dagger factory for the [MigrationHandler].
 */
class UtilFactory : Factory<MigrationHandler> {
    override fun get(): MigrationHandler {
        return util
    }

    /**
     * The factory holds no state, so one shared instance serves every caller.
     */
    object InstanceHolder {
        @JvmField
        val FACTORY: UtilFactory = UtilFactory()
    }

    companion object {
        //region Providers
        @JvmStatic
        val util: MigrationHandler
            get() {
                val diComponent = PsCpSdk.diComponent
                if (diComponent == null) {
                    // Throws IllegalStateException before any component access when the PS SDK has
                    // not been initialized.
                    throw IllegalStateException("CPSDK-PS not initialized, call initialize function with required parameters".toString())
                } else {
                    // Assumes these concrete component types, and any other implementation fails
                    // with ClassCastException.
                    val appComponent = diComponent as CpSdkPsComponentImpl
                    val sdkComponent = appComponent.appComponent as SdkComponent
                    // callerActionDao comes from the database that databaseProvider returns, while
                    // the other two DAOs are requested from the component directly.
                    val loggingUseCase = LoggingUseCaseImpl(
                        sdkComponent.preferencesProvider.get(),
                        sdkComponent.databaseProvider.get().callerActionDao(),
                        sdkComponent.categorySettingDao(),
                        sdkComponent.appContactDao()
                    )
                    Objects.requireNonNull(appComponent.appComponent as SdkComponent?)
                    // preferencesProvider.get() is called separately for each of the three
                    // wrappers. They share one preferences object only if the provider returns the
                    // same instance every time.
                    return DefaultMigrationHandler(
                        loggingUseCase,
                        androidx.core.provider.m(),
                        RebirthPreferencesImpl(
                            (appComponent.appComponent as SdkComponent).preferencesProvider.get()
                        ),
                        PrefsMigrationWriter(
                            (appComponent.appComponent as SdkComponent).preferencesProvider.get()
                        ),
                        PrefsMigrationReader(
                            (appComponent.appComponent as SdkComponent).preferencesProvider.get()
                        )
                    )
                }
            }
        //endregion
    }
}
