package com.zaltevo.app.cccf.core.usecase.google_drive.helper

/**
 * Finds a file of the app-data folder by name: its id, or null.
 */
interface FileSearcher {
    suspend fun searchByName(fileName: String): String?
}
