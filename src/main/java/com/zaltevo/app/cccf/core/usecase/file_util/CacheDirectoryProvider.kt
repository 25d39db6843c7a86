/*
 * Returns the Context's cache directory, read on each call rather than stored.
 */
package com.zaltevo.app.cccf.core.usecase.file_util

import android.content.Context
import java.io.File

class CacheDirectoryProvider(
    private val context: Context
) {
    fun getCacheDirectory(): File = context.cacheDir
}
