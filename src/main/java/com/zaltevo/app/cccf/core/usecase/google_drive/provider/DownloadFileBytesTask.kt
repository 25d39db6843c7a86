/*
 * Downloads a Drive file's raw content by id into memory.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.provider

import org.apache.commons.io.IOUtils
import java.util.concurrent.Callable

class DownloadFileBytesTask(private val owner: DriveFileProvider, private val fileId: String): Callable<ByteArray> {

    override fun call(): ByteArray = owner
        .serviceFactory
        .createDriveService()
        .files()
        .get(fileId)
        .executeMedia()
        .content
        .use {
            // use closes the media stream even if copying fails; the whole file ends up in one
            // array.
            IOUtils.toByteArray(it)
        }
}
