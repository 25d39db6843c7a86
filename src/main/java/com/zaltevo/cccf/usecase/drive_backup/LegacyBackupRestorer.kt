/*
 * Restores a nullable payload through a second path and reports success as a Boolean.
 */
package com.zaltevo.cccf.usecase.drive_backup

interface LegacyBackupRestorer {
    suspend fun restoreLegacyBackup(payload: String?): Boolean
}
