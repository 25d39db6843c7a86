package com.zaltevo.engage.core.domain.usecase

import java.util.concurrent.Executor

/** A use case that callers start in the background with [rebuild]. */
abstract class AsyncUseCase<Params, Output>(
    executor: Executor,
    postExecutor: Executor = MainThreadExecutor()
) : BatchUseCase<Params, Output>(executor, postExecutor) {

    fun rebuild(params: Params, callback: ((Any?) -> Unit)?) = execute(params, callback)
}
