/*
 * Contract for a suspending backup whose nullable Boolean reports its outcome.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.backup

interface PerformBackupUseCase {
    suspend fun execute(): Boolean?
}
