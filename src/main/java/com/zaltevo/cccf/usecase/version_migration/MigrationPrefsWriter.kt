/*
 * Declares how migration code saves initial-sync status and activation codes.
 */
package com.zaltevo.cccf.usecase.version_migration

interface MigrationPrefsWriter {
  fun save(performedInitialSync: Boolean, activationCode: String?, deactivationCode: String?)
}
