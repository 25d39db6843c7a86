package org.obtebex.android.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Set;
import java.util.Vector;

import org.obtebex.mobile.rt.android.system.DefaultApplication;

/**
 * Keeps objects by key in an SQLite database of its own, one table for each column definition, the
 * objects written by Java serialization. A new database version drops the old tables.
 */
public abstract class AbstractObjectStore<T> {

	private static final String KEY = "key";
	private static final String VALUE = "value";

	private final Set<ColumnDefintion> columns;
	private SQLiteOpenHelper helper;

	protected AbstractObjectStore(Set<ColumnDefintion> columns) {
		this.columns = columns;
	}

	protected abstract int getDatabaseVersion();

	protected abstract String getDatabaseName();

	/** Stores the value under the key, replacing what was there. */
	public void persist(String column, String key, T value) {
		ContentValues values = new ContentValues();
		values.put(KEY, key);
		values.put(VALUE, serialize(value));
		database().insertWithOnConflict(column, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The value under the key, or null. */
	public T get(String column, String key) {
		Cursor cursor = database().query(column, new String[] { VALUE }, KEY + " = ?", new String[] { key }, null, null, null);
		try {
			return cursor.moveToFirst() ? deserialize(cursor.getBlob(0)) : null;
		} finally {
			cursor.close();
		}
	}

	/** Every value of every column. */
	public Vector<T> loadAll() {
		Vector<T> all = new Vector<T>();
		for (ColumnDefintion column : columns) {
			Cursor cursor = database().query(column.getName(), new String[] { VALUE }, null, null, null, null, null);
			try {
				while (cursor.moveToNext()) {
					all.addElement(deserialize(cursor.getBlob(0)));
				}
			} finally {
				cursor.close();
			}
		}
		return all;
	}

	/** Removes the value under the key; returns how many were removed. */
	public int remove(String column, String key) {
		return database().delete(column, KEY + " = ?", new String[] { key });
	}

	/** True when no column holds a value. */
	public boolean isEmpty() {
		for (ColumnDefintion column : columns) {
			if (android.database.DatabaseUtils.queryNumEntries(database(), column.getName()) > 0) {
				return false;
			}
		}
		return true;
	}

	public void removeAll() {
		for (ColumnDefintion column : columns) {
			database().delete(column.getName(), null, null);
		}
	}

	private synchronized SQLiteDatabase database() {
		if (helper == null) {
			helper = new SQLiteOpenHelper(DefaultApplication.getContext(), getDatabaseName(), null, getDatabaseVersion()) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					for (ColumnDefintion column : columns) {
						db.execSQL("CREATE TABLE " + column.getName() + " (" + KEY + " " + column.getType() + " PRIMARY KEY, " + VALUE + " BLOB)");
					}
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					for (ColumnDefintion column : columns) {
						db.execSQL("DROP TABLE IF EXISTS " + column.getName());
					}
					onCreate(db);
				}
			};
		}
		return helper.getWritableDatabase();
	}

	private static byte[] serialize(Object value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalArgumentException("Not storable: " + value, e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T deserialize(byte[] bytes) {
		try {
			return (T) new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("Unreadable stored object", e);
		}
	}
}
