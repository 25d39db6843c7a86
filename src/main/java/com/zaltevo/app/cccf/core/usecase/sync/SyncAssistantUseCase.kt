package com.zaltevo.app.cccf.core.usecase.sync

/**
 * Has no members; execute exists only on SyncAssistantUseCaseImpl.
 */
interface SyncAssistantUseCase
