/*
 * Room migration from schema 3 to 4 that creates the voicemail_greeting table keyed by a text id,
 * and IF NOT EXISTS skips the step where the table already exists.
 */
package com.zaltevo.cccf.di

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration3To4 : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `voicemail_greeting` (`id` TEXT NOT NULL, `name` TEXT, `type` TEXT NOT NULL, `default_greeting_flag` INTEGER NOT NULL, PRIMARY KEY(`id`))"
        )
    }
}
