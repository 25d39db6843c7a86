/*
 * Resolves one dependency per id from a single untyped provider: 0 wraps a WorkManager in a
 * DriveBackupScheduler, 1 wraps a SettingsManager in a CategorySettingsViewModel, and any other
 * id, such as 2 or -1, returns the SdkDatabase's offender DAO. The provider must yield the type
 * its id expects, or the cast throws ClassCastException.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.backup.worker.impl

import androidx.work.WorkManager
import com.zaltevo.app.cccf.main_flow.manage.CategorySettingsViewModel
import com.zaltevo.cccf.database.SdkDatabase
import com.zaltevo.cpsdk.settings.SettingsManager
import dagger.internal.Factory
import java.util.Objects
import javax.inject.Provider

// Builds one of several dependencies, chosen by id
class BackupSchedulerFactory(
    private val provider: Provider<*>,
    private val id: Int
) : Factory<Any> {
    override fun get(): Any {
        when (id) {
            0 -> {
                val workManager = provider.get() as WorkManager
                return DriveBackupScheduler(workManager)
            }
            1 -> {
                val settings = provider.get() as SettingsManager
                return CategorySettingsViewModel(settings)
            }
            else -> {
                val database = provider.get() as SdkDatabase
                val offenderDao = database.offenderDao()
                // A null DAO stops here with a NullPointerException carrying this message and is
                // never returned.
                Objects.requireNonNull(offenderDao, "Cannot return null from a non-@Nullable @Provides method")
                return offenderDao
            }
        }
    }
}
