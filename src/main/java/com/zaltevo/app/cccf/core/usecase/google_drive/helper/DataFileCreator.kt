package com.zaltevo.app.cccf.core.usecase.google_drive.helper

/**
 * Creates a data file in the app-data folder.
 */
interface DataFileCreator {
    suspend fun createDataFile(content: String, fileName: String)
}
