/*
 * Lists Drive files whose name exactly matches fileName, searching only the app data space.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.provider

import com.google.api.services.drive.model.FileList
import java.util.concurrent.Callable

class FindFileByNameTask(private val owner: DriveFileProvider, private val fileName: String): Callable<FileList> {

    override fun call(): FileList {
        return owner.serviceFactory.createDriveService()
            .files()
            .list()
            .apply {
                // Backslashes and single quotes must be escaped inside a Drive query literal.
                setQ("name = '${fileName.replace("\\", "\\\\").replace("'", "\\'")}'")
                setSpaces(owner.appDataFolderId)
                // Only these fields are filled in; every other File property comes back null.
                setFields("files(id, name,size,createdTime,modifiedTime,starred)")
            }.execute()
    }
}
