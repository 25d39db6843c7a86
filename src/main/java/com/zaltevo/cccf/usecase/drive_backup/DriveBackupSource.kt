/*
 * Produces a backup as a String; implementations may throw any Exception.
 */
package com.zaltevo.cccf.usecase.drive_backup

interface DriveBackupSource {
    @Throws(Exception::class)
    suspend fun execute(): String
}
