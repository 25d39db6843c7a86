/*
 * Room migration from schema 1 to 2. It adds three flag columns to caller_disposition_entity and a
 * seen column to voicemail, then drops and recreates the two views that read these tables so their
 * select lists include the new columns.
 */
package com.zaltevo.cccf.di

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration1To2 : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // DEFAULT 1 marks every existing disposition row as manually added, so these rows still
        // pass the rebuilt view's is_manually_added filter.
        database.execSQL(
            "ALTER TABLE caller_disposition_entity ADD COLUMN is_manually_added INTEGER NOT NULL DEFAULT 1"
        )
        database.execSQL(
            "ALTER TABLE caller_disposition_entity ADD COLUMN is_contact INTEGER NOT NULL DEFAULT 0"
        )
        database.execSQL(
            "ALTER TABLE caller_disposition_entity ADD COLUMN is_temporary_trusted INTEGER NOT NULL DEFAULT 0"
        )
        // The old view is dropped first because CREATE VIEW fails when the name already exists.
        database.execSQL("DROP VIEW caller_disposition_view")
        // Numbers with no identity row still appear through the LEFT JOIN, and coalesce gives them
        // category -1.
        database.execSQL(
            "CREATE VIEW `caller_disposition_view` AS SELECT caller_disposition_entity.phone_number as phone_number, identity.name as name, caller_disposition_entity.disposition as disposition, coalesce(identity.category, -1) as category FROM caller_disposition_entity LEFT JOIN identity ON caller_disposition_entity.phone_number = identity.phone_number WHERE caller_disposition_entity.is_manually_added = 1 ORDER BY disposition_updated_ts DESC"
        )
        // Existing voicemails default to seen, so none of them show as unseen after the upgrade.
        database.execSQL(
            "ALTER TABLE voicemail ADD COLUMN seen INTEGER NOT NULL DEFAULT 1"
        )
        database.execSQL("DROP VIEW voicemail_view")
        // The INNER JOIN leaves out any voicemail whose lookup_id has no row in
        // contact_aware_lookup_view.
        database.execSQL(
            "CREATE VIEW `voicemail_view` AS SELECT voicemail.time as time, voicemail.phone_number as phone_number, voicemail.seen as seen, contact_aware_lookup_view.name as name, contact_aware_lookup_view.category as category FROM voicemail INNER JOIN contact_aware_lookup_view ON voicemail.lookup_id = contact_aware_lookup_view.id ORDER BY time DESC"
        )
    }
}
