package com.zaltevo.app.cccf.core.usecase.google_drive.provider

import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.concurrent.Callable

class DownloadFileContentTask(private val owner: DriveFileProvider, private val fileId: String?): Callable<Pair<String, String>> {
    
    /**
     * Makes two Drive requests, one for the name and one for the bytes, and builds a fresh client
     * for each.
     */
    override fun call(): Pair<String, String> {
        // Retrieve the metadata as a File object.
        val name = owner.serviceFactory.createDriveService().files().get(fileId).execute().name

        // Stream the file contents to a String.
        owner.serviceFactory.createDriveService()
            .files()[fileId]
            .executeMedia()
            .content.use { `is` ->
                BufferedReader(InputStreamReader(`is`)).use { reader ->
                    // readText keeps the stored text whole, line breaks included.
                    val content = reader.readText()
                    return Pair(name, content)
                }
            }
    }
}
