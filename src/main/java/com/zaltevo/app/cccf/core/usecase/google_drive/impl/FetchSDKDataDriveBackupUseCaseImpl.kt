/*
 * Fetches the SDK data file from Drive as text: the searcher resolves a fixed file name to an ID,
 * and the reader returns that file's content.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.impl

import com.zaltevo.app.cccf.core.usecase.google_drive.DriveFileSource
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.DataFileReader
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.FileSearcher
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveFileOperations
import com.zaltevo.logr.Logger2

class FetchSDKDataDriveBackupUseCaseImpl(
    private val fileSearcher: FileSearcher,
    private val dataFileReader: DataFileReader,
    private val driveFileOperations: DriveFileOperations
) : DriveFileSource {

    override suspend fun execute(): String? {
        Logger2.log("Fetch SDK data from Drive")
        // Without a matching file, execute logs and returns null at once, skipping the read.
        val fileId = fileSearcher.searchByName("com.eldevex.android.database") ?: run {
            Logger2.log("Failed fetching SDK data file")
            return null
        }
        return dataFileReader.readFile(fileId)
    }
}
