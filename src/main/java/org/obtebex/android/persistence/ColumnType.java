package org.obtebex.android.persistence;

/** The SQLite type of a store's key column. */
public enum ColumnType {
	TEXT, INTEGER
}
