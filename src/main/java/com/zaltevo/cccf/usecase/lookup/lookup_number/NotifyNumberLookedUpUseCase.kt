package com.zaltevo.cccf.usecase.lookup.lookup_number

/**
 * Contract: never adds a number; it only refreshes entries already in history.
 */
interface NotifyNumberLookedUpUseCase {
    /**
     * Updates the last lookup time of [number] if it is already in the history.
     * If it is not in the history, do nothing.
     */
    @Throws(Exception::class)
    suspend fun execute(number: String)
}
