/*
 * Only exposes the Drive provider it is built with, as a StorageProvider.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl

import com.zaltevo.app.cccf.core.usecase.google_drive.helper.StorageProvider
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveFileOperations

class DriveStorageHolder(val provider: DriveFileOperations) : StorageProvider
