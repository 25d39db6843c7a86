/*
 * Copies the three migration values onto AppPreferences. Each call overwrites all three
 * properties, and null codes are assigned as given.
 */
package com.zaltevo.cccf.usecase.version_migration.impl

import com.zaltevo.cccf.usecase.version_migration.MigrationPrefsWriter
import com.zaltevo.cccf.util.preferences.AppPreferences

class PrefsMigrationWriter(
  private val preferences: AppPreferences,
) : MigrationPrefsWriter {

  override fun save(
    performedInitialSync: Boolean,
    activationCode: String?,
    deactivationCode: String?,
  ) {
    preferences.performedInitialSync = performedInitialSync
    preferences.activationCode = activationCode
    preferences.deactivationCode = deactivationCode
  }
}
