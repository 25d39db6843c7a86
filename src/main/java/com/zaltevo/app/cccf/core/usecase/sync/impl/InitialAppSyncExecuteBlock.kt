package com.zaltevo.app.cccf.core.usecase.sync.impl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class InitialAppSyncExecuteBlock(
    private val scope: CoroutineScope,
    private val useCase: InitialAppSyncUseCaseImpl
) {
    /**
     * Returns once the coroutine is launched; the sync completes later within scope.
     */
    fun run() {
        scope.launch {
            InitialAppSyncInnerBlock(useCase).run()
        }
    }
}
