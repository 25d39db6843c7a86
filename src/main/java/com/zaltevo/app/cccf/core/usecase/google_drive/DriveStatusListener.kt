package com.zaltevo.app.cccf.core.usecase.google_drive

/**
 * Saves the SDK data backup to Drive.
 */
interface DriveStatusListener {
    suspend fun execute(prefix: String)
}
