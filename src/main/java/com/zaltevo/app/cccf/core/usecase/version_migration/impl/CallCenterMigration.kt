/*
 * Copies the call-center flag from the migration handler into local preferences, running once when
 * the stored version code is below this migration's version.
 */
package com.zaltevo.app.cccf.core.usecase.version_migration.impl

import com.zaltevo.app.cccf.core.usecase.version_migration.VersionMigration
import com.zaltevo.app.cccf.util.preferences.PreferenceUtil
import com.zaltevo.cccf_models.domain.model.migration.PrefMigration
import com.zaltevo.cpsdk_ps.util.MigrationHandler

class CallCenterMigration(
    private val preferenceUtil: PreferenceUtil,
    private val migrationProvider: MigrationHandler
) : VersionMigration {

    /**
     * Obtains the callCenterEnabled flag from the PS project, and saves it locally
     */
    override suspend fun migrate() {
        val migration: PrefMigration = migrationProvider.getPrefMigration()
        // Only an explicit true enables the flag; null and false both store false.
        preferenceUtil.callCenterEnabled = migration.callCenterEnabled == true
    }

    /**
     * Pending migrations run in ascending order of this value.
     */
    override val version: Int
        get() = 504002464
}
