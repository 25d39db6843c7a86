package com.zaltevo.app.cccf.core.usecase.version_migration

/**
 * Represents a single version migration that the app checks for on launch
 */
interface VersionMigration {
    /**
     * Runs only when larger than the previously stored version code; pending migrations run in
     * ascending order of this value.
     */
    val version: Int
    suspend fun migrate()
}
