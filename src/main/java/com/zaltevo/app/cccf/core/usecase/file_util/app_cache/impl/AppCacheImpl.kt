/*
 * Holds a nullable cache directory provider, a fixed folder name and an image format; it adds no
 * methods to AppCache.
 */
package com.zaltevo.app.cccf.core.usecase.file_util.app_cache.impl

import com.zaltevo.app.cccf.core.usecase.file_util.CacheDirectoryProvider
import com.zaltevo.app.cccf.core.usecase.file_util.app_cache.AppCache

class AppCacheImpl(
    val directoryProvider: CacheDirectoryProvider?
) : AppCache {
    private val imageFormat = "bmp"
    val folderName = "backgrounds"
}
