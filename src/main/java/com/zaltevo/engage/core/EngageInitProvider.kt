package com.zaltevo.engage.core

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.zaltevo.engage.core.util.log.L

/**
 * This is a content provider that initializes Engage SDK.
 */

class EngageInitProvider : ContentProvider() {

    /**
     * Class Initializing method
     */

    override fun onCreate() = true.apply {
        // Android creates content providers before Application.onCreate, so the SDK starts up
        // without any call from the host app. onCreate returns true even when initialization is
        // skipped.
        context?.applicationContext?.let {
            L.i("Initializing Engage SDK")
            EngageSdk.initialize(it)
        } ?: run {
            // Without a context Engage stays uninitialized, and getInstance() will throw until
            // initializeEngage is called.
            L.e("Context is null. Cannot initialize Engage")
        }
    }

    /**
     * Deleting operation is not allowed
     */

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
            throw IllegalStateException("Not allowed")

    /**
     * Inserting operation is not allowed
     */

    override fun insert(uri: Uri, values: ContentValues?): Uri? =
            throw IllegalStateException("Not allowed")

    /**
     * Querying operation is not allowed
     */

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? =
            throw IllegalStateException("Not allowed")

    /**
     * Updating operation is not allowed
     */

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int =
            throw IllegalStateException("Not allowed")

    /**
     * You cannot get the type of the uri
     */

    override fun getType(uri: Uri): String? =
            throw IllegalStateException("Not allowed")
}
