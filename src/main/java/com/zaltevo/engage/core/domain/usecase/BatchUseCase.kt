package com.zaltevo.engage.core.domain.usecase

import com.zaltevo.engage.core.challenge.ChallengeCallbackTask
import java.util.concurrent.Executor

/**
 * A use case that does its work in [run] (or overrides [execute] itself). execute(params) works on
 * the caller's thread; execute(params, callback) queues the work on the executor and hands the
 * result to the callback on the post executor.
 */
abstract class BatchUseCase<Params, Output>(
    threadExecutor: Executor,
    postExecutor: Executor = MainThreadExecutor()
) : UseCase<Params, Output>(threadExecutor, postExecutor) {

    open fun run(params: Params): Output = execute(params)

    override fun execute(params: Params): Output = run(params)

    fun execute(params: Params, callback: ((Output) -> Unit)?) {
        executor.execute(ChallengeCallbackTask(this, params, callback, 1))
    }

    fun enqueue(params: Params, callback: ((Output) -> Unit)?) = execute(params, callback)

    fun executeAsync(params: Params, callback: ((Output) -> Unit)?) = execute(params, callback)
}
