/*
 * Writes app data to Drive as an upsert: a name search decides whether an existing file is updated
 * in place or a new file with that name is created.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.impl

import com.zaltevo.app.cccf.core.usecase.google_drive.DriveResultHandler
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.DataFileCreator
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.FileSearcher
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.FileUpdater
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveFileOperations
import com.zaltevo.logr.Logger2

class SaveAppDataDriveBackupUseCaseImpl(
    private val fileSearcher: FileSearcher,
    private val driveFileOperations: DriveFileOperations,
    private val dataFileCreator: DataFileCreator,
    private val fileUpdater: FileUpdater
) : DriveResultHandler {

    override suspend fun execute(content: String) {
        Logger2.log("Save App Data to Drive")
        fileSearcher.searchByName("com.eldevex.android.app_database")?.let {
            fileUpdater.updateFile(
                content = content,
                fileId = it
            )
        } ?: dataFileCreator.createDataFile(
            content = content,
            fileName = "com.eldevex.android.app_database"
        )
    }
}
