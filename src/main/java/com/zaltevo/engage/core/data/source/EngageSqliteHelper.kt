/*
 * Creates and migrates the SQLite database "cyd_content" at schema version 7 through
 * SQLiteOpenHelper. onCreate builds the whole current schema at once for fresh installs, while
 * onUpgrade walks an existing database forward through each version step it has missed. Both paths
 * must end with the same tables, so a schema change needs edits in both places and a higher
 * version number. CydMetadata rows, keyed by cvid, own the ANumberMappings and CydContent rows
 * through ON DELETE CASCADE references; the other tables stand alone.
 */
package com.zaltevo.engage.core.data.source

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.zaltevo.engage.core.util.log.L

/**
 * The context is kept for the version 6 upgrade, which reads shared preferences. The helper does
 * not open anything itself; the first writableDatabase call does, and that call runs onCreate or
 * onUpgrade.
 */
class EngageSqliteHelper(val context: Context) :
    SQLiteOpenHelper(context, "cyd_content", null, 7) {

    override fun onCreate(db: SQLiteDatabase) {
        db.compileStatement("CREATE TABLE CydMetadata(tid TEXT NOT NULL, ctid TEXT, cvid TEXT PRIMARY KEY, spid TEXT NOT NULL, exp INTEGER NOT NULL, keep INTEGER NOT NULL, nbf INTEGER NOT NULL DEFAULT 0)")
            .execute()
        db.compileStatement("CREATE INDEX CydMetadata_cvid ON CydMetadata(cvid)")
            .execute()
        // metadataId holds a CydMetadata cvid, so deleting a metadata row also removes its
        // mappings and content, but only on connections with foreign keys enabled.
        db.compileStatement("CREATE TABLE ANumberMappings(id INTEGER PRIMARY KEY, metadataId TEXT REFERENCES CydMetadata(cvid) ON DELETE CASCADE, aNumber TEXT NOT NULL)")
            .execute()
        db.compileStatement("CREATE INDEX ANumberMappings_aNumber ON ANumberMappings(aNumber)")
            .execute()
        db.compileStatement("CREATE TABLE CydContent(id INTEGER PRIMARY KEY, metadataId TEXT REFERENCES CydMetadata(cvid) ON DELETE CASCADE, variables TEXT NOT NULL, content TEXT NOT NULL, contactId INTEGER NOT NULL DEFAULT 0)")
            .execute()
        // firedAt is the primary key, so at most one backed-up event is kept per timestamp value.
        db.compileStatement("CREATE TABLE AnalyticsBackup(firedAt INTEGER PRIMARY KEY, eventBody TEXT NOT NULL)")
            .execute()
        db.compileStatement("CREATE TABLE RegistrationStatus(number TEXT PRIMARY KEY, bearer TEXT, info TEXT)")
            .execute()
        db.compileStatement("CREATE TABLE ContentRetryQueue(type TEXT, jwt TEXT, getUrl TEXT, doneUrl TEXT, callingNumber TEXT, id TEXT, cid TEXT, cvid TEXT, spid TEXT, keep INTEGER, nbf INTEGER, exp INTEGER, variables TEXT, version INTEGER)")
            .execute()
    }

    /**
     * The steps are cumulative and ordered: each block runs when the stored version predates it,
     * so a version 3 database passes through the blocks for 4, 5, 6 and 7 in turn. newVersion is
     * only printed.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        println("old version: $oldVersion")
        println("new version: $newVersion")

        if (oldVersion < 2) {
            db.compileStatement("ALTER TABLE CydMetadata ADD nbf INTEGER NOT NULL DEFAULT 0").execute()
        }

        if (oldVersion < 3) {
            db.compileStatement("ALTER TABLE CydContent ADD contactId INTEGER NOT NULL DEFAULT 0").execute()
        }

        // Rebuilds all three linked tables so that child rows reference CydMetadata by cvid rather
        // than its old id column; ALTER TABLE in SQLite cannot change a column's references, hence
        // copy, drop and rename.
        if (oldVersion < 4) {
            db.compileStatement("CREATE TABLE ANumberMappingsTemp(id INTEGER PRIMARY KEY, metadataId TEXT REFERENCES CydMetadata(cvid) ON DELETE CASCADE, aNumber TEXT NOT NULL)")
                .execute()
            // The inner join copies only mappings whose metadataId matches an existing meta.id;
            // mappings without a match are not copied.
            db.compileStatement("INSERT INTO ANumberMappingsTemp (id, metadataId, aNumber) SELECT mapping.id, meta.cvid, mapping.aNumber FROM ANumberMappings mapping INNER JOIN CydMetadata meta WHERE mapping.metadataId = meta.id")
                .execute()
            db.compileStatement("DROP TABLE ANumberMappings")
                .execute()
            db.compileStatement("ALTER TABLE ANumberMappingsTemp RENAME TO ANumberMappings")
                .execute()
            db.compileStatement("CREATE INDEX ANumberMappings_aNumber ON ANumberMappings(aNumber)")
                .execute()
            db.compileStatement("CREATE TABLE CydContentTemp(id INTEGER PRIMARY KEY, metadataId TEXT REFERENCES CydMetadata(cvid) ON DELETE CASCADE, variables TEXT NOT NULL, content TEXT NOT NULL, contactId INTEGER NOT NULL DEFAULT 0)")
                .execute()
            db.compileStatement("INSERT INTO CydContentTemp (id, metadataId, variables, content, contactId) SELECT con.id, meta.cvid, variables, content, contactId FROM CydContent con INNER JOIN CydMetadata meta WHERE con.metadataId = meta.id")
                .execute()
            db.compileStatement("DROP TABLE CydContent")
                .execute()
            db.compileStatement("ALTER TABLE CydContentTemp RENAME TO CydContent")
                .execute()
            // CydMetadata is rebuilt last because both joins above still need its id column, which
            // the new table leaves out.
            db.compileStatement("CREATE TABLE CydMetadataTemp(tid TEXT NOT NULL, ctid TEXT, cvid TEXT PRIMARY KEY, spid TEXT NOT NULL, exp INTEGER NOT NULL, keep INTEGER NOT NULL, nbf INTEGER NOT NULL DEFAULT 0)")
                .execute()
            db.compileStatement("INSERT INTO CydMetadataTemp (tid, ctid, cvid, spid, exp, keep, nbf) SELECT tid, ctid, cvid, spid, exp, keep, nbf FROM CydMetadata")
                .execute()
            db.compileStatement("DROP TABLE CydMetadata")
                .execute()
            db.compileStatement("ALTER TABLE CydMetadataTemp RENAME TO CydMetadata")
                .execute()
            db.compileStatement("CREATE INDEX CydMetadata_cvid ON CydMetadata(cvid)")
                .execute()
        }

        if (oldVersion < 5) {
            db.compileStatement("CREATE TABLE AnalyticsBackup(firedAt INTEGER PRIMARY KEY, eventBody TEXT NOT NULL)")
                .execute()
        }

        if (oldVersion < 6) {
            db.compileStatement("CREATE TABLE RegistrationStatus(number TEXT PRIMARY KEY, bearer TEXT, info TEXT)")
                .execute()
            // A missing key and a stored null both give an empty string, meaning there is no
            // earlier registration to carry over.
            val apiKey = context.applicationContext.getSharedPreferences("cyd_storage", Context.MODE_PRIVATE).getString("cyd_storage_apiKey", "") ?: ""
            if (apiKey.isEmpty()) {
                L.d("Upgraded but no registration found in previous version")
            } else {
                L.d("Registering current device as an unknown number")
                val contentValues = ContentValues()
                contentValues.put("number", "UNKNOWN_REGISTERED_NUMBER")
                contentValues.put("bearer", apiKey)
                contentValues.put("info", "")
                // With CONFLICT_IGNORE, an existing row for the placeholder number makes the
                // insert return -1, and update then overwrites that row, so the step acts as an
                // upsert.
                if (db.insertWithOnConflict("RegistrationStatus", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE) == -1L) {
                    db.update("RegistrationStatus", contentValues, "number = ?", arrayOf("UNKNOWN_REGISTERED_NUMBER"))
                }
            }
        }

        if (oldVersion < 7) {
            db.compileStatement("CREATE TABLE ContentRetryQueue(type TEXT, jwt TEXT, getUrl TEXT, doneUrl TEXT, callingNumber TEXT, id TEXT, cid TEXT, cvid TEXT, spid TEXT, keep INTEGER, nbf INTEGER, exp INTEGER, variables TEXT, version INTEGER)")
                .execute()
        }
    }
}
