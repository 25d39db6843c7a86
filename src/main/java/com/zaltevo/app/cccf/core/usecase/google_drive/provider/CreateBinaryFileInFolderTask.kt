/*
 * Replaces the content of an existing Drive file, and its name when one is given, in one blocking
 * update request; DriveFileOperations.updateDriveFile runs it on the provider's executor.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.provider

import com.google.api.client.http.ByteArrayContent
import com.google.api.services.drive.model.File
import java.util.concurrent.Callable

class CreateBinaryFileInFolderTask(private val fileName: String?, private val content: ByteArray, private val owner: DriveFileProvider, private val parentId: String): Callable<Any?> {

    override fun call(): Any? {

        val fileMetadata = File()
        fileMetadata.name = fileName

        val contentStream = ByteArrayContent("application/octet-stream", content)
        // parentId goes in as the id of the file to change, not as a folder.
        owner.serviceFactory.createDriveService()
            .files()
            .update(parentId, fileMetadata, contentStream)
            .execute()

        return null
    }
}
