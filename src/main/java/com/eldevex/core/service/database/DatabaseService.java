package com.eldevex.core.service.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import lib.json.JsonArray;
import lib.json.JsonException;
import lib.json.JsonObject;

/**
 * The app's local database, which the page reads and writes through the JavaScript bridge and the
 * blockers read their rules from (table EventControl).
 */
public class DatabaseService {

	public static final String DATABASE_NAME = "eldevex_core.db";
	private static final DatabaseService INSTANCE = new DatabaseService();
	private SQLiteDatabase database;

	public static DatabaseService getInstance() {
		return INSTANCE;
	}

	public synchronized SQLiteDatabase open(Context context) {
		String path = context.getDatabasePath(DATABASE_NAME).getPath();
		if (database == null || !database.isOpen() || !path.equals(database.getPath())) {
			database = context.getApplicationContext().openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		}
		return database;
	}

	public synchronized void stop(Context context) {
		if (database != null) {
			database.close();
			database = null;
		}
	}

	/** Runs a statement; false when it fails. */
	public boolean executeSql(Context context, String sql, Object... args) {
		try {
			open(context).execSQL(sql, args);
			return true;
		} catch (RuntimeException e) {
			android.util.Log.e("DatabaseService#executeSql", String.valueOf(e.getMessage()));
			return false;
		}
	}

	/** The rows as {"results": [{column: value, ...}, ...]}, with "error" set when the query fails. */
	public JsonObject query(String sql, Context context, String... args) {
		JsonObject result = new JsonObject();
		JsonArray rows = new JsonArray();
		try {
			Cursor cursor = open(context).rawQuery(sql, args);
			try {
				while (cursor.moveToNext()) {
					JsonObject row = new JsonObject();
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						row.put(cursor.getColumnName(i), cursor.getString(i));
					}
					rows.put(row);
				}
			} finally {
				cursor.close();
			}
			result.put("results", rows);
		} catch (RuntimeException | JsonException e) {
			try {
				result.put("results", rows).put("error", String.valueOf(e.getMessage()));
			} catch (JsonException ignored) {
			}
		}
		return result;
	}
}
