package com.zaltevo.app.cccf.core.usecase.google_drive

/**
 * Fetches the storage key backup from Drive into local storage.
 */
interface DriveUploadListener {
    suspend fun execute()
}
