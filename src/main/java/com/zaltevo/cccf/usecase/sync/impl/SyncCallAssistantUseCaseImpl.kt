package com.zaltevo.cccf.usecase.sync.impl

import com.zaltevo.cccf.usecase.sync.OfInitialSyncUseCase
import com.zaltevo.cccf.usecase.sync.OfStartupRefreshUseCase
import com.zaltevo.cccf.usecase.sync.SyncUseCase
import com.zaltevo.cccf.util.preferences.AppPreferences

/**
 * The manual and start-up sync: the first one runs the initial sync (and records it in the
 * preferences), each later one the start-up refresh.
 */
class SyncCallAssistantUseCaseImpl(
    private val preferences: AppPreferences,
    private val initialSync: OfInitialSyncUseCase,
    private val startupRefresh: OfStartupRefreshUseCase,
) : SyncUseCase {
    override suspend fun execute() {
        if (!preferences.performedInitialSync) {
            initialSync.execute()
            preferences.performedInitialSync = true
        } else {
            startupRefresh.execute()
        }
    }
}
