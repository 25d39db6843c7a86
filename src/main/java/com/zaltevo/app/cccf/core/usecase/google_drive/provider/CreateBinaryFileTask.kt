/*
 * Creates a new binary file in the app data folder and returns the id Drive assigns, blocking
 * until the request finishes.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.provider

import com.google.api.client.http.ByteArrayContent
import com.google.api.services.drive.model.File
import java.io.IOException
import java.util.concurrent.Callable

class CreateBinaryFileTask(private val owner: DriveFileProvider, private val fileName: String, private val content: ByteArray): Callable<String> {

    override fun call(): String {

        val fileMetadata = File()
        // The appDataFolder parent keeps the file out of the user's visible Drive, in the space
        // FindFileByNameTask searches.
        fileMetadata.parents = listOf(owner.appDataFolderId)
        fileMetadata.mimeType = "application/octet-stream"
        fileMetadata.name = fileName

        val contentStream = ByteArrayContent("application/octet-stream", content)
        // A null response becomes an IOException, so callers never get a null id.
        val file: File = owner.serviceFactory.createDriveService()
            .files()
            .create(fileMetadata, contentStream)
            .execute()
            ?: throw IOException("Null result when requesting file creation.")

        return file.id
    }
}
