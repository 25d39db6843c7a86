/*
 * Exposes three SQLite tables through a ContentProvider under the authority
 * "<package>.RALNEVAN_PROVIDER": the metrics, tags and registrations paths map to stats, TagQueue
 * and RegistrationQueue. onCreate must run first, because it builds the URI factory, fills the
 * static UriMatcher and creates the DatabaseHelper that every operation reaches through
 * getDatabase. Each operation matches the URI to a table, opens a writable database, runs the SQL
 * and, for writes, notifies observers. When no database can be obtained, query returns null,
 * delete and update return 0 and insert returns null instead of throwing.
 */
package com.ralnevan.sdk.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.ralnevan.sdk.db.DatabaseHelper;
import com.ralnevan.sdk.log.SdkLogger;

import java.util.Arrays;

public class Provider extends ContentProvider {
    /**
     * Builds the content URIs from the package-specific authority; assigned in onCreate.
     */
    private UriFactory uris;
    private DatabaseHelper dbHelper;

    /**
     * Static, so one matcher is shared by all instances and rebuilt by each onCreate; every
     * operation calls match on it and needs onCreate to have run.
     */
    private static UriMatcher uriMatcher;
    private static final int METRICS = 100;
    /**
     * Only getType recognises metrics/<id>; delete, insert, query and update reject it as an
     * unknown URI.
     */
    private static final int METRICS_ID = 101;
    private static final int TAGS = 200;
    private static final int REGISTRATIONS = 300;

    static final class UriFactory {
        private final String authority;

        UriFactory(Context context) {
            authority = context.getPackageName() + ".RALNEVAN_PROVIDER";
        }

        final String getAuthority() {
            return authority;
        }

        final Uri getTagsUri() {
            return Uri.parse("content://" + authority + "/tags");
        }

        final Uri getRegistrationsUri() {
            return Uri.parse("content://" + authority + "/registrations");
        }

        final Uri getMetricsUri() {
            return Uri.parse("content://" + authority + "/metrics");
        }
    }

    /**
     * Returns null when the helper is null or opening the database throws; the error is logged and
     * swallowed so that callers can fall back to 0 or null.
     */
    private static SQLiteDatabase getDatabase(DatabaseHelper helper) {
        SQLiteDatabase db = null;
        if (helper != null) {
            try {
                db = helper.getWritableDatabase();
            } catch (Exception e) {
                SdkLogger.error();
            }
        }
        return db;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final String table;
        // The table is chosen before the database is opened, so an unknown URI throws even when no
        // database is available.
        switch (uriMatcher.match(uri)) {
            case METRICS:
                table = "stats";
                break;
            case TAGS:
                table = "TagQueue";
                break;
            case REGISTRATIONS:
                table = "RegistrationQueue";
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        final int count;
        final SQLiteDatabase db = getDatabase(dbHelper);
        if (db != null) {
            // A null selection deletes every row of the table; observers are notified even when
            // the count is 0.
            count = db.delete(table, selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
        } else {
            count = 0;
        }
        
        return count;
    }

    @Override
    public String getType(final Uri uri) {
        final String contentType;
        switch (uriMatcher.match(uri)) {
            case METRICS:
                contentType = "vnd.ralnevan.cursor.dir/stats";
                break;
            case METRICS_ID:
                contentType = "vnd.ralnevan.cursor.item/stats";
                break;
            case TAGS:
                contentType = "vnd.ralnevan.cursor.dir/tags";
                break;
            case REGISTRATIONS:
                contentType = "vnd.ralnevan.cursor.dir/registrations";
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return contentType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
    	String message = "insert(uri=" + uri + ", values=" + values.toString() + ")";
    	SdkLogger.debug();
        final int match = uriMatcher.match(uri);

        final long id;
        final Uri insertUri;
        
        // Here the database is opened before the URI is matched, so with no database an unknown
        // URI returns null instead of throwing.
        final SQLiteDatabase db = getDatabase(dbHelper);
        if (db != null) {
            switch (match) {
                case METRICS:
                    id = db.insert("stats", null, values);
                    insertUri = uris.getMetricsUri();
                    break;
                case TAGS:
                    id = db.insert("TagQueue", null, values);
                    insertUri = uris.getTagsUri();
                    break;
                case REGISTRATIONS:
                    id = db.insert("RegistrationQueue", null, values);
                    insertUri = uris.getRegistrationsUri();
                    break;
                default:
                    throw new UnsupportedOperationException("Unknown uri: " + uri);
            }

            if (id > 0) {
                uri = ContentUris.withAppendedId(insertUri, id);
                getContext().getContentResolver().notifyChange(uri, null);
            } else {
                // At this point uri is still the URI the caller passed in.
                throw new SQLException("Failed to insert row into " + uri);
            }
        } else {
            uri = null;
        }

        return uri;
    }

    @Override
    public boolean onCreate() {
        uris = new UriFactory(getContext());

        // With NO_MATCH, match returns -1 for unregistered paths, which falls to the default
        // branches.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(uris.getAuthority(), "metrics", METRICS);
        // The "#" wildcard matches one numeric path segment, for example metrics/42.
        uriMatcher.addURI(uris.getAuthority(), "metrics/#", METRICS_ID);
        uriMatcher.addURI(uris.getAuthority(), "tags", TAGS);
        uriMatcher.addURI(uris.getAuthority(), "registrations", REGISTRATIONS);

        dbHelper = new DatabaseHelper(getContext());
        // No database is opened here; the first operation does that through getDatabase.
        return dbHelper != null;
    }

    @Override
    public Cursor query(Uri uri, String[] proj, String selection, String[] selectionArgs, String sortOrder) {
    	String message = "query(uri=" + uri + ", proj=" + Arrays.toString(proj) + ")";
    	SdkLogger.debug();
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case METRICS:
                qb.setTables("stats");
                break;
            case TAGS:
                qb.setTables("TagQueue");
                break;
            case REGISTRATIONS:
                qb.setTables("RegistrationQueue");
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        Cursor c = null;
        final SQLiteDatabase db = getDatabase(dbHelper);
        if (db != null) {
            // groupBy and having are null; the selection, its arguments and the sort order pass
            // through unchanged.
            c = qb.query(db, proj, selection, selectionArgs, null, null, sortOrder);
            // Registering the URI lets the notifyChange calls on this same URI from delete and
            // update reach observers of this cursor.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    	String message = "update(uri=" + uri + ", values=" + values.toString() + ")";
    	SdkLogger.debug();
        final String table;
        switch (uriMatcher.match(uri)) {
            case METRICS:
                table = "stats";
                break;
            case TAGS:
                table = "TagQueue";
                break;
            case REGISTRATIONS:
                table = "RegistrationQueue";
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        final int count;
        final SQLiteDatabase db = getDatabase(dbHelper);
        if (db != null) {
            // Observers are notified even when no row changed.
            count = db.update(table, values, selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
        } else {
        	count = 0;
        }
        
        return count;
    }
}
