/*
 * Declares how migration code loads prior settings as a PrefMigration.
 */
package com.zaltevo.cccf.usecase.version_migration

import com.zaltevo.cccf_models.domain.model.migration.PrefMigration

interface MigrationPrefsReader {
  fun loadMigration(): PrefMigration
}
