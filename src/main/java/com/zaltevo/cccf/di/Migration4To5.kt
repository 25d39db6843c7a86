/*
 * Room migration from schema 4 to 5 that removes voicemail.seen by rebuilding the table. Rows are
 * copied into voicemail_legacy, voicemail is dropped and recreated without seen, and the rows are
 * copied back. The steps must run in this order because the copy-back reads from voicemail_legacy.
 * The view is recreated last to match the new columns. voicemail_legacy and its index remain
 * afterwards with the seen values, so a later migration must take that table into account.
 */
package com.zaltevo.cccf.di

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration4To5 : Migration(4, 5) {
    override fun migrate(database: SupportSQLiteDatabase) {
        //1. create 'new' table
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `voicemail_legacy` (`call_id` TEXT NOT NULL, `time` INTEGER NOT NULL, `phone_number` TEXT NOT NULL, `seen` INTEGER NOT NULL, `lookup_id` INTEGER NOT NULL, `transcript` TEXT, PRIMARY KEY(`call_id`), FOREIGN KEY(`lookup_id`) REFERENCES `lookup`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )"
        )
        // The legacy index needs its own name because SQLite index names are unique across the
        // whole database.
        database.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_voicemail_legacy_lookup_id` ON `voicemail_legacy` (`lookup_id`)"
        )
        //2. migrate old info
        database.execSQL(
            "INSERT INTO `voicemail_legacy` (call_id, time, phone_number, seen, lookup_id, transcript) SELECT call_id, time, phone_number, seen, lookup_id, transcript FROM `voicemail`"
        )
        //3. drop old table
        database.execSQL("DROP TABLE `voicemail`")
        //4. create new table without the seen column
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `voicemail` (`call_id` TEXT NOT NULL, `time` INTEGER NOT NULL, `phone_number` TEXT NOT NULL, `lookup_id` INTEGER NOT NULL, `transcript` TEXT, PRIMARY KEY(`call_id`), FOREIGN KEY(`lookup_id`) REFERENCES `lookup`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )"
        )
        // Dropping voicemail also dropped its index, so the index on lookup_id is created again.
        database.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_voicemail_lookup_id` ON `voicemail` (`lookup_id`)"
        )
        //5. insert old data
        database.execSQL(
            "INSERT INTO `voicemail` (call_id, time, phone_number, lookup_id, transcript) SELECT call_id, time, phone_number, lookup_id, transcript FROM `voicemail_legacy`"
        )

        //6. Update view
        database.execSQL("DROP VIEW voicemail_view")
        // The rebuilt view now exposes call_id and no longer selects seen, which matches the new
        // table.
        database.execSQL(
            "CREATE VIEW `voicemail_view` AS SELECT voicemail.call_id as call_id, voicemail.time as time, voicemail.phone_number as phone_number, voicemail.transcript as transcript, contact_aware_lookup_view.name as name, contact_aware_lookup_view.category as category FROM voicemail INNER JOIN contact_aware_lookup_view ON voicemail.lookup_id = contact_aware_lookup_view.id ORDER BY time DESC"
        )

    }
}
