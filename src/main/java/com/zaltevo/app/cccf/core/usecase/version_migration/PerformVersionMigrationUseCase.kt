package com.zaltevo.app.cccf.core.usecase.version_migration

/**
 * Use case for tracking the current version, and stepping up if necessary
 */
interface PerformVersionMigrationUseCase {
    suspend fun execute()
}
