/*
 * Declares one suspending execute() call with no arguments or result.
 */
package com.zaltevo.cccf.usecase.sync

interface SyncUseCase {
    suspend fun execute()
}
