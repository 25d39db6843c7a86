package com.zaltevo.app.cccf.core.usecase.sync.impl

import com.zaltevo.app.cccf.core.usecase.google_drive.CrashMarkerFile
import com.zaltevo.app.cccf.core.usecase.sync.InitialAppSyncUseCase
import com.zaltevo.cpsdk.backup.BackupManager
import io.reactivex.g

/**
 * backupManager and crashMarkerFile are not stored; only flowable is kept.
 */
class InitialAppSyncUseCaseImpl(
    val flowable: g,
    backupManager: BackupManager,
    crashMarkerFile: CrashMarkerFile
) : InitialAppSyncUseCase
