package com.zaltevo.app.cccf.core.usecase.google_drive

/**
 * Reads the SDK data backup from Drive; null when there is none.
 */
interface DriveFileSource {
    suspend fun execute(): String?
}
