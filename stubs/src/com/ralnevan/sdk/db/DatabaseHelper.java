package com.ralnevan.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stand-in for the Ralnevan push SDK's database (the SDK is not served): the queues that its
 * Provider serves, metrics (stats), tags and registrations.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "ralnevan.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE stats (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT, time INTEGER)");
		db.execSQL("CREATE TABLE TagQueue (_id INTEGER PRIMARY KEY AUTOINCREMENT, tag TEXT, time INTEGER)");
		db.execSQL("CREATE TABLE RegistrationQueue (_id INTEGER PRIMARY KEY AUTOINCREMENT, registrationId TEXT, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
