package com.zaltevo.app.cccf.core.usecase.version_migration.impl

import com.zaltevo.app.cccf.core.usecase.version_migration.PerformVersionMigrationUseCase
import com.zaltevo.app.cccf.core.usecase.version_migration.VersionMigration
import com.zaltevo.app.cccf.util.preferences.PreferenceUtil
import com.zaltevo.cccf_models.domain.model.device_config.DeviceConfig
import com.zaltevo.logr.Logger2

class PerformVersionMigrationUseCaseImpl(
    private val deviceConfig: DeviceConfig,
    private val preferences: PreferenceUtil,
    private val migrations: Set<VersionMigration>
) : PerformVersionMigrationUseCase {

    /**
     * Executes the version migration use case, seeing if there is a new version, and performing
     * whatever version migrations exist between the last known version and the current
     */
    override suspend fun execute() {
        Logger2.instance.log("Checking for new version")
        val newVersion = deviceConfig.apkVersionCode
        // Any change triggers this, including a lower code. A migration then runs only if its
        // version exceeds the stored code.
        if (newVersion != preferences.currentVersionCode) {
            Logger2.instance.log("Current version number: ${preferences.currentVersionCode}")
            Logger2.instance.log("New version number: $newVersion")

            // first, update the saved version info
            preferences.lastVersionCode = preferences.currentVersionCode

            // then perform the migration, as necessary
            performMigration(preferences.lastVersionCode)

            // lastly, update the current version
            preferences.currentVersionCode = newVersion
        }
    }

    /**
     * Takes in the original version code, and performs migrations for all versions after that
     */
    private suspend fun performMigration(fromVersion: Int) {
        // Strictly greater, so a migration equal to the stored code is skipped. Versions above
        // newVersion are not filtered out.
        val pendingMigrations = migrations.filter { it.version > fromVersion }.sortedWith(
            VersionComparator()
        )

        Logger2.instance.log("Performing ${pendingMigrations.size} version migration(s)")

        for (migration in pendingMigrations) {
            // currentVersionCode is recorded after each migration, so if a later one throws, the
            // next launch resumes after the last migration that finished.
            migration.migrate()
            preferences.currentVersionCode = migration.version
            Logger2.instance.log("Migrated to version [${migration.version}]")
        }
    }

    /**
     * Ascending by version, so older migrations run before newer ones.
     */
    private class VersionComparator : Comparator<VersionMigration> {

        override fun compare(o1: VersionMigration, o2: VersionMigration): Int =
            compareValues(o1.version, o2.version)
    }
}
