/*
 * Backs MigrationHandler with preference use cases: both the migration check and the migration
 * step go to RebirthPreferences, while stored migration state is read and written through separate
 * reader and writer objects.
 */
package com.zaltevo.cpsdk_ps.util

import com.zaltevo.cccf.usecase.firebase.RebirthPreferences
import com.zaltevo.cccf.usecase.format_number.PhoneNumberFormatterWithOptions
import com.zaltevo.cccf.usecase.logging.LoggingUseCase
import com.zaltevo.cccf.usecase.version_migration.MigrationPrefsReader
import com.zaltevo.cccf.usecase.version_migration.MigrationPrefsWriter
import com.zaltevo.cccf_models.domain.model.migration.PrefMigration

class DefaultMigrationHandler(
    val logger: LoggingUseCase,
    val numberFormatter: PhoneNumberFormatterWithOptions,
    val firebaseUseCase: RebirthPreferences,
    val prefMigrationWriter: MigrationPrefsWriter,
    val prefMigrationReader: MigrationPrefsReader): MigrationHandler() {
    override fun savePref(exists: Boolean, token: String, prefix: String) {
        // The abstract parameter names are remapped here: exists is saved as performedInitialSync,
        // token as activationCode and prefix as deactivationCode.
        prefMigrationWriter.save(performedInitialSync = exists,
            activationCode = token, deactivationCode = prefix)
    }

    override fun getPrefMigration(): PrefMigration {
        return prefMigrationReader.loadMigration()
    }

    override fun migrate() {
        // Migration consists only of clearing the rebirth flag on the same object that
        // isMigrationNeeded queries.
        firebaseUseCase.clearRebirthFlag()
    }

    override fun isMigrationNeeded(): Boolean {
        return firebaseUseCase.shouldTriggerRebirth()
    }
}
