/*
 * Reads the legacy call-center-enabled flag from app preferences into a PrefMigration and deletes
 * the stored key once it has been read. Nothing else on the returned model is set here.
 */
package com.zaltevo.cccf.usecase.version_migration.impl

import com.zaltevo.cccf.usecase.version_migration.MigrationPrefsReader
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf.util.preferences.Preferences
import com.zaltevo.cccf_models.domain.model.migration.PrefMigration

class PrefsMigrationReader(
  private val sdkPreferenceUtil: AppPreferences,
) : MigrationPrefsReader {

  override fun loadMigration(): PrefMigration {
    val migration = PrefMigration()
    // The key is the fully qualified Preferences class name joined by a dot to the suffix
    // constant. The lookup must use this exact form to find the stored flag.
    val key = "${Preferences::class.java.name}.$KEY_CALL_CENTER_ENABLED"
    sdkPreferenceUtil.prefsService.run {
      val isCallCenterEnabled = getBoolean(key, false)
      // Removing the key right after reading it leaves only the returned model holding the value.
      // A missing key reads as false.
      remove(key)
      migration.isCallCenterEnabled = isCallCenterEnabled
    }

    return migration
  }

  companion object {
    private const val KEY_CALL_CENTER_ENABLED = "call_center_enabled"
  }
}
