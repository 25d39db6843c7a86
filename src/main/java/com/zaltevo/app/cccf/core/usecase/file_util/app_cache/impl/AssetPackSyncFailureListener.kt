/*
 * Handles a failed Play services task by logging an error message; it neither rethrows nor
 * retries.
 */
package com.zaltevo.app.cccf.core.usecase.file_util.app_cache.impl

import com.zaltevo.app.cccf.core.usecase.file_util.CacheDirectoryProvider
import com.zaltevo.logr.Logger2
import com.google.android.gms.tasks.OnFailureListener

class AssetPackSyncFailureListener(val directoryProvider: CacheDirectoryProvider? = null) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        // The %s specifier uses the exception's toString(), which includes its class name and
        // message.
        Logger2.error(String.format("Could not sync active asset packs. %s", exception))
    }
}
