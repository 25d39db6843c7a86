/*
 * Shares the Drive client factory, the appDataFolder alias and one single-thread executor, so
 * tasks sent to it run one at a time in submission order.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.provider

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class DriveFileProvider(val serviceFactory: DriveServiceFactory): DriveFileOperations {

    val executor: Executor = Executors.newSingleThreadExecutor()
    val appDataFolderId: String = "appDataFolder"
}
