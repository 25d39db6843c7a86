package com.zaltevo.app.cccf.core.usecase.google_drive

/**
 * Saves the storage key backup to Drive.
 */
interface DriveTaskCallback {
    suspend fun execute()
}
