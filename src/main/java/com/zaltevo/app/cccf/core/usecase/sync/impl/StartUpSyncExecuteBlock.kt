package com.zaltevo.app.cccf.core.usecase.sync.impl

import com.zaltevo.logr.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class StartUpSyncExecuteBlock(
    private val scope: CoroutineScope,
    private val useCase: StartUpSyncUseCaseImpl
) {
    /**
     * Logs before launching, so the message appears even if the sync later fails.
     */
    fun run() {
        Logger2.instance.debug("Startup App Sync")
        scope.launch {
            StartUpSyncInnerBlock(useCase).run()
        }
    }
}
