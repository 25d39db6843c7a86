/*
 * Mutable holder for driveBackup, which stays null until BackupDataImpl.setDriveBackup assigns it.
 */
package com.zaltevo.cccf_models.provider.backup_restore

import com.zaltevo.app.cccf.core.usecase.google_drive.CrashMarkerFile

class BackupRestoreConfig(
    var driveBackup: CrashMarkerFile? = null
)
