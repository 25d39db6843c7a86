package com.zaltevo.app.cccf.core.usecase.google_drive.helper

/**
 * Overwrites the content of the Drive file with that id.
 */
interface FileUpdater {
    suspend fun updateFile(content: String, fileId: String)
}
