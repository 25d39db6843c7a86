package com.zaltevo.app.cccf.core.usecase.file_util.app_cache.impl

import com.google.android.play.core.assetpacks.g2
import com.google.android.play.core.tasks.OnFailureListener

object AssetPackSyncFailureListener : OnFailureListener {
    override fun onFailure(exception: Exception?) {
        // A null exception renders as "null" in the formatted message.
        g2.e.e(String.format("Could not sync active asset packs. %s", exception))
    }
}
