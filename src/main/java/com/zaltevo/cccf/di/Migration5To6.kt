package com.zaltevo.cccf.di

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * An empty migration still lets Room open version 5 databases at version 6.
 */
class Migration5To6 : Migration(5, 6) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // No schema changes between versions 5 and 6
    }
}
