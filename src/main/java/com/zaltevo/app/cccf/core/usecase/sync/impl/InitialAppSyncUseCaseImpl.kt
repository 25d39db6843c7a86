package com.zaltevo.app.cccf.core.usecase.sync.impl

import com.zaltevo.app.cccf.core.usecase.google_drive.CrashMarkerFile
import com.zaltevo.app.cccf.core.usecase.sync.InitialAppSyncUseCase
import com.zaltevo.cpsdk.backup.BackupManager
import io.reactivex.g

/**
 * Only flowable is kept; crashMarkerFile, the app's Drive backup source, goes to the SDK through
 * backupManager, for the initial sync's restore.
 */
class InitialAppSyncUseCaseImpl(
    val flowable: g,
    backupManager: BackupManager,
    crashMarkerFile: CrashMarkerFile
) : InitialAppSyncUseCase {
    init {
        backupManager.setDriveBackup(crashMarkerFile)
    }
}
