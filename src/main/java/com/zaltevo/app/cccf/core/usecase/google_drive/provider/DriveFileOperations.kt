package com.zaltevo.app.cccf.core.usecase.google_drive.provider

import com.zaltevo.logr.Logger2
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

interface DriveFileOperations {
    /**
     * Works only when the implementer is a DriveFileProvider, since any other implementer throws
     * ClassCastException. Runs on that provider's single-thread executor. Without a name the file
     * keeps its own.
     */
    fun updateDriveFile(
        fileId: String,
        name: String? = null,
        content: ByteArray
    ): Task<Any?> {
        val provider = this as DriveFileProvider
        Logger2.info("Update Drive File")
        return Tasks.call(provider.executor, CreateBinaryFileInFolderTask(name, content, provider, fileId))
    }
}
