package com.zaltevo.app.cccf.core.usecase.sync.impl

import com.zaltevo.app.cccf.core.usecase.sync.StartUpSyncUseCase
import io.reactivex.g
import kotlinx.coroutines.CoroutineScope

/**
 * scope is stored, but StartUpSyncExecuteBlock is given its caller's scope instead.
 */
class StartUpSyncUseCaseImpl(
    val flowable: g,
    val scope: CoroutineScope
) : StartUpSyncUseCase
