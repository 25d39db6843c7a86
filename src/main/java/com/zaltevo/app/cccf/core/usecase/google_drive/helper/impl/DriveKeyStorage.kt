/*
 * Holds a Drive provider and a fixed key name string, and declares no behaviour of its own.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl

import com.zaltevo.app.cccf.core.usecase.google_drive.helper.KeyStorage
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveFileOperations

class DriveKeyStorage(val provider: DriveFileOperations) : KeyStorage {
    val keyName = "com.eldevex.android.key"
}
