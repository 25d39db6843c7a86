/*
 * Stores and looks up rows of the app_created_contact table, matched by phone number, where each
 * row holds two lists of ids and an optional guid. Writes go through a reusable insertion adapter
 * or a shared delete statement, each wrapped in a database transaction. The single read builds a
 * pooled query and maps its first row into an AppContactEntity. Both id lists live in text
 * columns, so joinIds and splitIds convert them on the way in and out, and the two must agree on
 * the separator.
 */
package com.zaltevo.cccf.database.app_contact;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AppCreatedContactDaoImpl implements AppContactDao {
  public final RoomDatabase __db;

  /**
   * Binds an AppContactEntity into an INSERT OR REPLACE, so a write that clashes with an existing
   * row's unique constraint overwrites that row instead of failing.
   */
  public final EntityInsertionAdapter __insertionAdapterOfAppContactEntity;

  /**
   * Shared, reusable DELETE statement; deleteByNumber acquires it for each call and hands it back
   * with release() when done.
   */
  public final SharedSQLiteStatement __deleteAdapterOfDeleteByNumber;

  // The id lists are stored as "_"-joined text: the string-list role of the merged class
  // androidx.lifecycle.h0 (mode 3), which needs the engage and Firebase classes to compile.
  public static String joinIds(List<Long> ids) {
    // Each id is turned to text and joined with "_", so [12, 34] becomes "12_34" and an empty list
    // becomes "", which splitIds reads back as an empty list.
    return android.text.TextUtils.join("_", ids);
  }

  /**
   * Reverses joinIds: "12_34" yields [12, 34], and blank or whitespace-only text yields an empty
   * list. Any part that does not parse as a long, such as the empty middle part of "1__2", makes
   * Long.parseLong throw NumberFormatException.
   */
  public static List<Long> splitIds(String text) {
    final List<Long> ids = new ArrayList<Long>();
    if (!text.trim().isEmpty()) {
      for (String part : text.split("_")) {
        ids.add(Long.parseLong(part));
      }
    }
    return ids;
  }

  public AppCreatedContactDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppContactEntity = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `app_created_contact` (`phone_number`,`data_ids`,`modified_data_ids`,`guid`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object item) {
        // Parameters are 1-based and follow the column order of the INSERT: phone number, joined
        // data ids, joined modified ids, guid. Both id lists are always bound as strings, never as
        // NULL.
        AppContactEntity value = (AppContactEntity) item;
        if (value.phoneNumber == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.phoneNumber);
        }
        String _tmp;
        _tmp = joinIds(value.ids);
        statement.bindString(2, _tmp);
        String _tmp_1;
        _tmp_1 = joinIds(value.modifiedIds);
        statement.bindString(3, _tmp_1);
        if (value.guid == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, value.guid);
        }
      }
    };
    this.__deleteAdapterOfDeleteByNumber = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM app_created_contact WHERE phone_number = ?";
        return _query;
      }
    };
    // Constructed but never stored.
    new AtomicBoolean(false);
  }

  @Override
  public void insert(final AppContactEntity appEntity) {
    // setTransactionSuccessful() is reached only when the write did not throw. endTransaction() in finally runs either way.
    __db.assertNotSuspendingTransaction();
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppContactEntity.insert(appEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByNumber(final String phoneNumber) {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the write and handed back through release() in finally, so it is
    // returned even when executeUpdateDelete() throws.
    final SupportSQLiteStatement _stmt = __deleteAdapterOfDeleteByNumber.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, phoneNumber);
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteAdapterOfDeleteByNumber.release(_stmt);
    }
  }

  /**
   * Returns null when no row matches; if several rows share the number, only the first one the
   * cursor yields is mapped. Column indexes are looked up by name, so the order of the SELECT *
   * columns does not matter.
   */
  @Override
  public AppContactEntity getByPhoneNumber(final String phoneNumber) {
    final String _sql = "SELECT * FROM app_created_contact WHERE phone_number = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, phoneNumber);
    __db.assertNotSuspendingTransaction();
    // The cursor and the pooled query are both given back in the finally block, so they are freed
    // even when a column lookup or an id parse throws.
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPhoneNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
      final int _cursorIndexOfIds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "data_ids");
      final int _cursorIndexOfModifiedDataIds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "modified_data_ids");
      final int _cursorIndexOfGuid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final AppContactEntity _result;
      if (_cursor.moveToFirst()) {
        final String _tmpPhoneNumber;
        if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
          _tmpPhoneNumber = null;
        } else {
          _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        }
        final List<Long> _tmpIds;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfIds)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfIds);
        }
        // Both id columns pass through splitIds, the inverse of the joinIds calls made when
        // binding an insert.
        _tmpIds = splitIds(_tmp);
        final List<Long> _tmpModifiedIds;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfModifiedDataIds)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfModifiedDataIds);
        }
        _tmpModifiedIds = splitIds(_tmp_1);
        final Long _tmpGuid;
        // guid is nullable in both directions: a NULL column gives a null Long here, and a null
        // field takes the bindNull branch on insert.
        if (_cursor.isNull(_cursorIndexOfGuid)) {
          _tmpGuid = null;
        } else {
          _tmpGuid = _cursor.getLong(_cursorIndexOfGuid);
        }
        _result = new AppContactEntity(_tmpPhoneNumber,_tmpIds,_tmpModifiedIds,_tmpGuid);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
