/*
 * Fetches stored app data from Drive: a name search yields a file ID, and the reader turns that ID
 * into the returned String.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.impl

import com.zaltevo.app.cccf.core.usecase.google_drive.DriveSyncListener
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.DataFileReader
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.FileSearcher
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveFileOperations
import com.zaltevo.logr.Logger2

class FetchAppDataDriveBackupUseCaseImpl(private val fileSearcher: FileSearcher,
                                         private val dataFileReader: DataFileReader,
                                         private val driveFileOperations: DriveFileOperations): DriveSyncListener {

    override suspend fun execute(): String? {
        Logger2.log("Fetch App data from Drive")
        // A null ID from the search ends the call early with null, so the reader is never asked to
        // read; the return inside the run block leaves execute itself.
        val fileId = fileSearcher.searchByName("com.eldevex.android.app_database") ?: run {
            Logger2.log("Failed fetching App data file")
            return null
        }
        return dataFileReader.readFile(fileId)
    }

}
