package com.zaltevo.app.cccf.core.usecase.google_drive.helper

/**
 * Reads a Drive file's content by its id.
 */
interface DataFileReader {
    suspend fun readFile(fileId: String?): String?
}
