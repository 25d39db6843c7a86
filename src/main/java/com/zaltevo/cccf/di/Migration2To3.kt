/*
 * Room migration from schema 2 to 3 that adds a nullable transcript column to voicemail and
 * recreates voicemail_view so that it returns the column.
 */
package com.zaltevo.cccf.di

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration2To3 : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Existing rows get NULL transcripts, so no backfill is needed.
        database.execSQL(
            "ALTER TABLE voicemail ADD COLUMN transcript TEXT DEFAULT NULL"
        )
        // The view is rebuilt because its explicit column list would not include transcript
        // otherwise.
        database.execSQL("DROP VIEW voicemail_view")
        database.execSQL(
            "CREATE VIEW `voicemail_view` AS SELECT voicemail.time as time, voicemail.phone_number as phone_number, voicemail.seen as seen, voicemail.transcript as transcript, contact_aware_lookup_view.name as name, contact_aware_lookup_view.category as category FROM voicemail INNER JOIN contact_aware_lookup_view ON voicemail.lookup_id = contact_aware_lookup_view.id ORDER BY time DESC"
        )
    }
}
