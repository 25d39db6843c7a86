package io.reactivex

/**
 * The engage SDK's synchronous use case: [a] does the work on the caller's thread, and
 * execute is the name its callers use for it.
 */
abstract class a<Params, Output> {
    abstract fun a(params: Params): Output

    fun execute(params: Params): Output = a(params)
}
