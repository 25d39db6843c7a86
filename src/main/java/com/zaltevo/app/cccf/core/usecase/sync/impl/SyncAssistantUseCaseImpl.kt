package com.zaltevo.app.cccf.core.usecase.sync.impl

import com.zaltevo.app.cccf.core.usecase.sync.InitialAppSyncUseCase
import com.zaltevo.app.cccf.core.usecase.sync.StartUpSyncUseCase
import com.zaltevo.app.cccf.core.usecase.sync.SyncAssistantUseCase
import com.zaltevo.app.cccf.util.preferences.PreferenceUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SyncAssistantUseCaseImpl(
    val preferenceUtil: PreferenceUtil,
    val initialAppSync: InitialAppSyncUseCase,
    val startUpSync: StartUpSyncUseCase,
) : SyncAssistantUseCase {
    /**
     * Runs the initial app sync once and marks it as performed; afterwards runs the start-up sync.
     */
    suspend fun execute() {
        when (preferenceUtil.performedInitialAppSync) {
            true -> {
                // withContext waits for the launched child coroutine, so execute returns only
                // after the sync finishes.
                withContext(Dispatchers.IO) {
                    StartUpSyncExecuteBlock(
                        scope = this,
                        useCase = startUpSync as StartUpSyncUseCaseImpl
                    ).run()
                }
            }

            false -> {
                withContext(Dispatchers.IO) {
                    InitialAppSyncExecuteBlock(
                        scope = this,
                        useCase = initialAppSync as InitialAppSyncUseCaseImpl
                    ).run()
                }
                // Set only after the initial sync finished without throwing; an exception skips
                // this, so the next run retries it.
                preferenceUtil.performedInitialAppSync = true
            }
        }
    }
}
