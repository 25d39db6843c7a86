package com.zaltevo.app.cccf.core.usecase.sync.impl

import com.zaltevo.cpsdk.sync.ktx.awaitSingle

class InitialAppSyncInnerBlock(
    private val useCase: InitialAppSyncUseCaseImpl,
) {
    /**
     * Suspends the launched coroutine until awaitSingle returns for the flowable.
     */
    suspend fun run() {
        useCase.flowable.awaitSingle()
    }
}
