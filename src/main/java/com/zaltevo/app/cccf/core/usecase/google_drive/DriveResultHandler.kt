package com.zaltevo.app.cccf.core.usecase.google_drive

/**
 * Saves the app data backup to Drive.
 */
interface DriveResultHandler {
    suspend fun execute(content: String)
}
