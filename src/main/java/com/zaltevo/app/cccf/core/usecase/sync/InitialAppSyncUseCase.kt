package com.zaltevo.app.cccf.core.usecase.sync

/**
 * Has no members; SyncAssistantUseCaseImpl casts it to InitialAppSyncUseCaseImpl.
 */
interface InitialAppSyncUseCase
