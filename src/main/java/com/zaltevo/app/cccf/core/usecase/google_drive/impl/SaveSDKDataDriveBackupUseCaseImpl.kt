/*
 * Backs up the SDK database to Drive under one fixed file name. execute looks the name up, creates
 * the file when the lookup finds nothing, and otherwise updates the file it found, passing the
 * prefix to either helper.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.impl

import com.zaltevo.app.cccf.core.usecase.google_drive.DriveStatusListener
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.DataFileCreator
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.FileSearcher
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.FileUpdater
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveFileOperations
import com.zaltevo.logr.Logger2

class SaveSDKDataDriveBackupUseCaseImpl(private val fileFinder: FileSearcher, private val fileWriter: FileUpdater, private val fileCreator: DataFileCreator, private val driveFileOperations: DriveFileOperations): DriveStatusListener {

    override suspend fun execute(prefix: String) {
        Logger2.info("Save SDK data to Drive")
        val existingDbFile: String? = fileFinder.searchByName(SDK_DATABASE_FILENAME)
        if (existingDbFile == null) {
            fileCreator.createDataFile(prefix, SDK_DATABASE_FILENAME)
            // Returning here keeps a newly created file from being updated again in the same run.
            return
        }
        fileWriter.updateFile(prefix, existingDbFile)
    }

    companion object {
        private const val SDK_DATABASE_FILENAME = "com.eldevex.android.database"
    }
}
