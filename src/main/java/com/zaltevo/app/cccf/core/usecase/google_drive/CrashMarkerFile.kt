/*
 * Holds a name and a store as untyped values and creates a marker file through the store. Every
 * constructor fills both fields. However, markerFile casts them to a Firebase FileStore and a
 * String, so other types throw ClassCastException when it is used.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive

import android.util.Log
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveServiceFactory
import com.zaltevo.cccf.util.preferences.AppPreferences
import java.io.File
import java.io.IOException

open class CrashMarkerFile {
    val fileName: Any?
    val fileStore: Any?

    constructor(fileSource: DriveFileSource?, serviceFactory: DriveServiceFactory?) {
        this.fileName = fileSource
        this.fileStore = serviceFactory
    }

    constructor(preference: AppPreferences, remoteConfigRepository: com.google.firebase.remoteconfig.FirebaseRemoteConfig?) {
        this.fileName = preference
        this.fileStore = remoteConfigRepository
    }

    constructor(fileName: Any?, fileStore: Any?) {
        this.fileName = fileName
        this.fileStore = fileStore
    }

    /**
     * Returns the marker file named by [fileName].
     */
    open val markerFile: File
        get() = (fileStore as com.google.firebase.crashlytics.internal.persistence.FileStore).getCommonFile(fileName as String?)

    /**
     * Returns true only when the file was newly created. It returns false if the file already
     * existed or if an IOException occurred, which is logged with the name.
     */
    open fun createMarker(): Boolean {
        return try {
            markerFile.createNewFile()
        } catch (e: IOException) {
            Log.e("FirebaseCrashlytics", "Error creating marker: ${fileName as String?}", e)
            false
        }
    }
}
