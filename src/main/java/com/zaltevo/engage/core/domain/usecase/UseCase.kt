package com.zaltevo.engage.core.domain.usecase

import com.zaltevo.engage.core.challenge.ChallengeCallbackTask
import java.util.concurrent.Executor

abstract class UseCase<Params, Output>(
    val executor: Executor,
    val postExecutor: Executor = MainThreadExecutor()) {

    /**
     * Executes the current use case.
     *
     * @param [params] Parameters used to run this use case
     */
    abstract fun execute(params: Params): Output

    companion object {
        /** Runs [params] through [usecase] on the use case's executor. */
        @JvmStatic
        fun <Params, Output> dispatch(usecase: UseCase<Params, Output>, params: Params) {
            // Returns as soon as the task is queued on the executor. The caller gets no result
            // from this call.
            usecase.executor.execute(ChallengeCallbackTask(usecase, params, null, 1))
        }
    }
}
