package com.zaltevo.app.cccf.core.usecase.version_migration.impl

import com.zaltevo.app.cccf.core.usecase.version_migration.VersionMigration
import com.zaltevo.app.cccf.util.preferences.PreferenceUtil
import com.zaltevo.cpsdk_ps.util.MigrationHandler

class PreferenceSyncMigration(
    private val preferences: PreferenceUtil,
    private val syncHandler: MigrationHandler
) : VersionMigration {

    override val version: Int
        get() = 501002337

    /**
     * Migrates the sync values in the shared preferences of the CC module to the Cpsdk PS module,
     * removing the old keys afterwards.
     */
    override suspend fun migrate() {
        // first let's grab the values from the preferences
        val preferenceService = preferences.preferenceService
        // Missing keys fall back to these defaults, which are then passed to the handler.
        val performedInitialSync = preferenceService.getBoolean(performedInitialSyncKey, false)
        val activateCode = preferenceService.getString(activateCodeKey, "")
        val deactivateCode = preferenceService.getString(deactivateCodeKey, "")

        // then save the values to the sync handler
        syncHandler.savePref(performedInitialSync, activateCode, deactivateCode)

        // finally, update the platform prefs to remove those values
        preferenceService.remove(performedInitialSyncKey)
        // The old keys are removed only after savePref returns. If it throws, they stay in place
        // and the next launch can retry.
        preferenceService.remove(activateCodeKey)
        preferenceService.remove(deactivateCodeKey)
    }

    /**
     * The key is prefixed with PreferenceUtil's fully qualified class name, so moving or renaming
     * that class changes which keys are read.
     */
    private val performedInitialSyncKey: String =
        "${PreferenceUtil::class.java.name}.performed_initial_sync"

    private val activateCodeKey: String =
        "${PreferenceUtil::class.java.name}.activate_code"

    private val deactivateCodeKey: String =
        "${PreferenceUtil::class.java.name}.deactivate_code"
}
