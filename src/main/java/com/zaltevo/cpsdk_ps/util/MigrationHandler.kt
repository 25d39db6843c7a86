/*
 * Declares the migration contract: check whether migration is needed, run it, and load or save the
 * stored migration preferences.
 */
package com.zaltevo.cpsdk_ps.util

import com.zaltevo.cccf_models.domain.model.migration.PrefMigration

abstract class MigrationHandler {
    abstract fun isMigrationNeeded(): Boolean
    abstract fun migrate()
    abstract fun getPrefMigration(): PrefMigration
    abstract fun savePref(exists: Boolean, token: String, prefix: String)
}
