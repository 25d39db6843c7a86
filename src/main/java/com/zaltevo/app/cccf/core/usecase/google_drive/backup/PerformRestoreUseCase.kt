/*
 * Contract for a suspending restore whose nullable Boolean reports its outcome.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.backup

interface PerformRestoreUseCase {
    suspend fun execute(): Boolean?
}
