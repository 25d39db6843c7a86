/*
 * Restores from a nullable backup string and reports success as a Boolean.
 */
package com.zaltevo.cccf.usecase.drive_backup

interface DriveBackupRestorer {
    suspend fun execute(payload: String?): Boolean
}
