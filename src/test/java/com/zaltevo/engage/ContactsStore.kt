package com.zaltevo.engage

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.ContactsContract

/**
 * The device's contacts store for tests: raw contacts and their data rows in SQLite, served under
 * the contacts provider's URIs (each raw contact is its own aggregate contact).
 */
class ContactsStore : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE raw_contacts(_id INTEGER PRIMARY KEY, contact_id INTEGER, account_type TEXT, account_name TEXT, aggregation_mode INTEGER)")
        db.execSQL("CREATE TABLE data(_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT, is_primary INTEGER, is_super_primary INTEGER, " +
            (1..14).joinToString { "data$it" } + ", data15 BLOB)")
        db.execSQL("CREATE VIEW view_data AS SELECT data.*, raw_contacts.contact_id AS contact_id, 1 AS has_phone_number, " +
            "(SELECT n.data1 FROM data n WHERE n.raw_contact_id = data.raw_contact_id AND n.mimetype = '" +
            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "') AS display_name " +
            "FROM data JOIN raw_contacts ON raw_contacts._id = data.raw_contact_id")
        return true
    }

    private fun table(uri: Uri) = if (uri.pathSegments[0] == "raw_contacts") "raw_contacts" else "data"

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val id = db.insertOrThrow(table(uri), null, values)
        if (table(uri) == "raw_contacts") db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = ?", arrayOf(id))
        return ContentUris.withAppendedId(uri, id)
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val segments = uri.pathSegments
        return when {
            segments[0] == "phone_lookup" -> db.rawQuery("SELECT contact_id AS _id, data1 AS number FROM view_data WHERE mimetype = ? AND data1 = ?",
                arrayOf(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, segments.last()))
            segments[0] == "raw_contacts" -> db.query("raw_contacts", projection, selection, selectionArgs, null, null, sortOrder)
            segments[0] == "contacts" -> db.query("view_data", projection, listOfNotNull("contact_id = ${segments[1].toLong()}", selection).joinToString(" AND ") { "($it)" },
                selectionArgs, null, null, sortOrder)
            segments.size > 1 && segments[1] == "phones" -> db.query("view_data", projection,
                listOfNotNull("mimetype = '${ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}'", selection).joinToString(" AND ") { "($it)" },
                selectionArgs, null, null, sortOrder)
            else -> db.query("view_data", projection, selection, selectionArgs, null, null, sortOrder)
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val count = db.delete(table(uri), selection, selectionArgs)
        db.execSQL("DELETE FROM data WHERE raw_contact_id NOT IN (SELECT _id FROM raw_contacts)")
        return count
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) =
        db.update(table(uri), values, selection, selectionArgs)

    override fun getType(uri: Uri): String? = null
}
