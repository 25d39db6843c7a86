/*
 * Reads and writes content metadata, content bodies, number mappings, analytics backups and
 * registration statuses in the database opened through EngageSqliteHelper. The constructor opens a
 * writable connection and enables foreign keys, and each method that queries the tables calls
 * ensureOpen first, which throws while db is null. Metadata rows keyed by cvid must be inserted
 * before their content and number mappings, which reference cvid; deleting metadata then cascades
 * to them. getContentByNumber joins all three tables to turn a number into an EngageContent with
 * parsed JSON.
 */
package com.zaltevo.engage.core.data.source

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.zaltevo.engage.core.data.EngageStore
import com.zaltevo.engage.core.domain.model.ContentMetadataRef
import com.zaltevo.engage.core.domain.model.EngageContent
import com.zaltevo.engage.core.domain.model.EngageContentMetadata
import com.zaltevo.engage.core.domain.model.RegisteredNumber
import com.zaltevo.engage.core.service.analytics.TelemetryEvent
import com.zaltevo.engage.core.util.exception.EngageInternalException
import com.zaltevo.engage.core.util.log.L
import com.google.gson.Gson
import java.util.concurrent.locks.ReentrantLock
import org.json.JSONObject

class SqliteEngageStore(appContext: Context) : EngageStore {

    /**
     * This is public and mutable: setting it to null makes every later ensureOpen call throw. It
     * is declared above init, so its null initializer runs first and the assignment in init is the
     * one that stays.
     */
    var db: SQLiteDatabase? = null
    val database: SQLiteDatabase? get() = db


    /**
     * selection and selectionArgs form the WHERE clause as given, and null for both returns every
     * metadata row. Each result carries only cvid and tid.
     */
    @Throws(EngageInternalException::class)
    fun queryMetadata(selection: String?, selectionArgs: Array<String>?):
            List<ContentMetadataRef> {

        ensureOpen()
        val result = mutableListOf<ContentMetadataRef>()
        val cursor = db!!.query(
            "CydMetadata",
            arrayOf(
                "CydMetadata.cvid",
                "CydMetadata.tid",
                "CydMetadata.ctid"
            ),
            selection,
            selectionArgs,
            null,
            null,
            null
        )


        while (cursor.moveToNext()) {
            val cvid = cursor.getString(0)
            val tid = cursor.getString(1)
            result.add(ContentMetadataRef(cvid, tid))
        }
        cursor.close()

        return result
    }

    /**
     * Dumps every row from the cursor's current position and expects the ten columns in
     * getContentByNumber's order. It leaves the cursor on the first row, so callers must
     * reposition before reading again.
     */
    fun logCursor(cursor: Cursor) {

        L.d("++++++++++++++++++++++++++\n", true)
        L.d("Cursor length is "+cursor.count, true)
        while (cursor.moveToNext()) {
            val tid = cursor.getString(0)
            val ctid = cursor.getString(1)
            val cvid = cursor.getString(2)
            val spid = cursor.getString(3)
            val exp = cursor.getLong(4)
            val keep = cursor.getShort(5).toInt() == 1
            val nbf = cursor.getLong(6)
            val variables = cursor.getString(7)
            val content = cursor.getString(8)
            val contactId = cursor.getLong(9)


            L.d("tid: $tid", true)
            L.d("ctid: $ctid", true)
            L.d("cvid: $cvid", true)
            L.d("spid: $spid", true)
            L.d("exp: $exp", true)
            L.d("keep: $keep", true)
            L.d("nbf: $nbf", true)
            L.d("variables: $variables", true)
            L.d("content: $content", true)
            L.d("contactId: $contactId", true)
            L.d("------------------------\n", true)
        }
        cursor.moveToFirst()
    }

    /**
     * metadataId must already exist in CydMetadata. With foreign keys on, a missing cvid makes
     * insert return -1, which becomes an exception. The null id lets SQLite assign the row id.
     */
    fun insertContent(content: EngageContent, contactId: Long) {
        ensureOpen()
        val insertion = ContentValues().apply {
            putNull("id")
            put("metadataId", content.metadata.cvid)
            put("variables", content.variables.toString())
            put("content", content.content.toString())
            put("contactId", contactId)
        }

        val response = db!!.insert("CydContent", null, insertion)

        if (response < 0) {
            throw EngageInternalException("Inserting a content record failed.")
        }
        return
    }

    /**
     * For each number, removes its mappings to any program and then maps it to programId, so the
     * number ends up tied to that program alone. No transaction wraps the loop, so numbers handled
     * before a failed insert stay replaced.
     */
    fun replaceNumberMappings(
            programId: String,
            numbers: List<String>
    ) {
        ensureOpen()
        numbers.forEach { aNumber ->
            L.v("Is aNumber $aNumber deleted: ${db!!.delete("ANumberMappings", "aNumber = ?", arrayOf(aNumber))}", true)
            val insertion = ContentValues().apply {
                putNull("id")
                put("metadataId", programId)
                put("aNumber", aNumber)

            }

            val response = db!!.insert("ANumberMappings", null, insertion)

            if (response < 0) {
                throw EngageInternalException(
                    "Inserting a number mapping record failed."
                )
            }
        }

        return
    }

    /**
     * Returns false when a row with the same cvid already exists; that row is left as it is, not
     * updated. keep is stored as 1 or 0.
     */
    @Throws(EngageInternalException::class)
    fun insertMetadata(engageMetadata: EngageContentMetadata):
            Boolean {

        ensureOpen()
        val insertion = ContentValues().apply {
            put("tid", engageMetadata.tid)
            put("ctid", engageMetadata.ctid)
            put("cvid", engageMetadata.cvid)
            put("spid", engageMetadata.spid)
            put("exp", engageMetadata.exp)
            put("keep", if (engageMetadata.keep) 1 else 0)
            put("nbf", engageMetadata.nbf)
        }

        return db!!.insertWithOnConflict(
            "CydMetadata",
            null,
            insertion,
            SQLiteDatabase.CONFLICT_IGNORE
        ) != -1L
    }

    /**
     * Deleting a metadata row cascades to its CydContent and ANumberMappings rows because init
     * enabled foreign keys. The one-element argument array is reused for each cvid, and an unknown
     * cvid deletes nothing.
     */
    fun deleteMetadata(cvids: List<String>) {
        ensureOpen()
        val whereClause = "cvid = ?"
        val whereArgs = arrayOf("")
        for (cvid in cvids) {
            whereArgs[0] = cvid
            db!!.delete("CydMetadata", whereClause, whereArgs)
        }

        return
    }

    /**
     * Joins the three tables on cvid through the mappings for aNumber and returns null when no row
     * matches. Example: if 555 maps to cvid A, which has two content rows, the count is 2 and the
     * check below passes; if 555 also maps to cvid B, the method throws.
     */
    @Throws(EngageInternalException::class)
    fun getContentByNumber(aNumber: String): EngageContent? {

        ensureOpen()
        var result: EngageContent? = null

        val cursor = db!!.query(
            "CydMetadata, CydContent, ANumberMappings",
            arrayOf(
                "CydMetadata.tid",
                "CydMetadata.ctid",
                "CydMetadata.cvid",
                "CydMetadata.spid",
                "CydMetadata.exp",
                "CydMetadata.keep",
                "CydMetadata.nbf",
                "CydContent.variables",
                "CydContent.content",
                "CydContent.contactId"
            ),
            "ANumberMappings.aNumber = ?"+
                    " AND ANumberMappings.metadataId = CydMetadata.cvid"+
                    " AND ANumberMappings.metadataId = CydContent.metadataId",
            arrayOf(aNumber),
            null,
            null,
            null
        )


        try {
            // Only cvid and spid are compared, so rows that agree on both but differ in variables
            // or content pass the check.
            if (cursor.count > 1) {
                // verify that all contents matching the same aNumber are the same
                val allContentVersions = mutableListOf<Pair<String, String>>()
                while (cursor.moveToNext()) {
                    allContentVersions.add(
                        Pair(
                            cursor.getString(2),
                            cursor.getString(3)
                        )
                    )
                }
                cursor.moveToFirst()
                if (allContentVersions.distinct().size != 1) {
                    L.e("One number maps to different contents")
                    cursor.moveToPosition(-1)
                    logCursor(cursor)
                    throw EngageInternalException("One number maps to different contents")
                }
                L.v("Multiple contents found the aNumber but they are all the same")
            }

            // Only the row this moveToNext lands on becomes the result; any other rows are
            // ignored.
            if (cursor.moveToNext()) {
                val tid = cursor.getString(0)
                val ctid = cursor.getString(1)
                val cvid = cursor.getString(2)
                val spid = cursor.getString(3)
                val exp = cursor.getLong(4)
                val keep = cursor.getShort(5).toInt() == 1
                val nbf = cursor.getLong(6)
                val variables = cursor.getString(7)
                val content = cursor.getString(8)
                val contactId = cursor.getLong(9)

                // Malformed JSON in either column surfaces as EngageInternalException, and the
                // original error is not attached.
                val variablesJ: JSONObject
                try {
                    variablesJ = JSONObject(variables)
                } catch (error: Throwable) {
                    throw EngageInternalException("Unable to parse variables as json.")
                }

                val contentJ: JSONObject
                try {
                    contentJ = JSONObject(content)
                } catch (error: Throwable) {
                    throw EngageInternalException("Unable to parse content as json.")
                }

                val metadata = EngageContentMetadata(
                    tid,
                    ctid,
                    cvid,
                    spid,
                    exp,
                    keep,
                    nbf
                )

                result = EngageContent(
                    metadata,
                    contentJ,
                    variablesJ,
                    listOf(),
                    contactId
                )
            }
        }
        finally {
            cursor.close()
        }

        return result
    }

    /**
     * firedAt is the primary key and conflicts are ignored, so an event whose timestamp matches a
     * stored one is dropped silently; for example, of two events at 1000 only the first is kept.
     * Insert failures are not reported.
     */
    @Throws(EngageInternalException::class)
    fun insertAnalyticsEvents(events: List<TelemetryEvent>) {
        ensureOpen()
        val gson = Gson()
        for (event in events) {
            val insertion = ContentValues().apply {
                put("firedAt", event.timestamp)
                put("eventBody", gson.toJsonTree(event).toString())
            }

            db!!.insertWithOnConflict("AnalyticsBackup", null, insertion, SQLiteDatabase.CONFLICT_IGNORE)
        }
    }

    /**
     * Reads columns by name, and the Range lint warning about getColumnIndex returning -1 is
     * suppressed. A query failure is logged and yields the rows gathered so far, possibly none,
     * while a closed database still throws from ensureOpen.
     */
    @SuppressLint("Range")
    fun getRegistrationStatuses(): List<RegisteredNumber> {
        ensureOpen()
        val result: MutableList<RegisteredNumber> = mutableListOf()
        try {
            val cursor = db!!.query(
                "RegistrationStatus",
                null,
                null,
                null,
                null,
                null,
                null
            )
            try {
                while (cursor.moveToNext()) {
                    val number = cursor.getString(cursor.getColumnIndex("number"))
                    val bearer = cursor.getString(cursor.getColumnIndex("bearer"))
                    val info = cursor.getString(cursor.getColumnIndex("info"))
                    result.add(RegisteredNumber(number, bearer, info))
                }
            } finally {
                cursor.close()
            }
        } catch (e: Throwable) {
            L.e(e.message ?: "error when getting list of registration statuses")
        }

        return result
    }


    @Throws(EngageInternalException::class)
    fun ensureOpen() {
        if (db == null) {
            throw EngageInternalException("Database is not open.")
        }
        return
    }

    init {
        ReentrantLock()
        val dbHelper = EngageSqliteHelper(appContext)
        // Opening the writable database creates or upgrades the schema through EngageSqliteHelper
        // before any query runs.
        db = dbHelper.writableDatabase
        // SQLite leaves foreign keys off on each new connection by default, so this call is what
        // makes the REFERENCES checks and ON DELETE CASCADE take effect.
        db?.setForeignKeyConstraintsEnabled(true)
    }

    companion object {
        /**
         * Null until the SDK is initialized; callers create it then.
         */
        var instance: SqliteEngageStore? = null
    }
}
