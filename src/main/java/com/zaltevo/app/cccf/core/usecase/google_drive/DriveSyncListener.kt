package com.zaltevo.app.cccf.core.usecase.google_drive

/**
 * Reads the app data backup from Drive; null when there is none.
 */
interface DriveSyncListener {
    suspend fun execute(): String?
}
