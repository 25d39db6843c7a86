/*
 * Writes and reads rows of the lookup table. insertEntity runs the INSERT OR REPLACE held by
 * insertAdapter inside an explicit transaction and returns the new rowid. findEntityById and
 * findEntityByPhoneNumber run blocking queries and map the first row into a LookupEntity, or
 * return null when nothing matches. categoryConverter works both ways: toCategoryId when binding
 * for a write and toCategory when reading. The timestamp column feeds the entity's added field in
 * both directions.
 */
package com.zaltevo.cccf.database.lookup;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zaltevo.cccf.database.type_converters.ConverterModule;
import com.zaltevo.cccf_models.domain.model.category.Category;

public final class LookupDaoImpl implements LookupEntityDao {
  public final RoomDatabase database;

  /**
   * Built once in the constructor so that every insertEntity call reuses the same compiled insert
   * statement.
   */
  public final EntityInsertionAdapter<LookupEntity> insertAdapter;

  /**
   * Shared by the insert binder and both readers, so the category encoding stays the same for
   * writes and reads.
   */
  public final ConverterModule categoryConverter = new ConverterModule();

  public LookupDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<LookupEntity>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes NULL for an id of 0, which leaves the key for the database to
        // choose, while a nonzero id is written as given. Example: id 0 binds NULL, id 42 binds
        // 42. OR REPLACE makes a row that conflicts on a unique key get replaced instead of
        // raising an error.
        return "INSERT OR REPLACE INTO `lookup` (`phone_number`,`name`,`category`,`city`,`state`,`timestamp`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LookupEntity entity) {
        if (entity.phoneNumber == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.phoneNumber);
        }
        if (entity.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.name);
        }
        final Integer _tmp;
        // A null result is bound as SQL NULL, so an entity without a category stores NULL rather
        // than a number.
        _tmp = categoryConverter.toCategoryId(entity.category);
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp);
        }
        if (entity.city == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.city);
        }
        if (entity.state == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.state);
        }
        // The entity's added field is stored in the timestamp column.
        statement.bindLong(6, entity.added);
        // The id is bound as it is, and the nullif in the SQL turns 0 into NULL.
        statement.bindLong(7, entity.id);
      }
    };
  }

  @Override
  public LookupEntity findEntityById(long id) {
    final String sql = "SELECT * FROM lookup WHERE id = ?";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
    int _argIndex = 1;
    statement.bindLong(_argIndex, id);
    this.database.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(database, statement, false, null);
    try {
      final int cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(cursor, "phone_number");
      final int cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
      final int cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(cursor, "category");
      final int cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(cursor, "city");
      final int cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(cursor, "state");
      // All seven columns must be present in the result; a missing one makes getColumnIndexOrThrow
      // throw before any row is read.
      final int cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
      final int cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      final LookupEntity _result;
      if (cursor.moveToFirst()) {
        final String _tmpPhoneNumber;
        if (cursor.isNull(cursorIndexOfPhoneNumber)) {
          _tmpPhoneNumber = null;
        } else {
          _tmpPhoneNumber = cursor.getString(cursorIndexOfPhoneNumber);
        }
        final String _tmpName;
        if (cursor.isNull(cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = cursor.getString(cursorIndexOfName);
        }
        final Integer _tmpCategory;
        if (cursor.isNull(cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = cursor.getInt(cursorIndexOfCategory);
        }
        final Category _tmpCategory_1;
        _tmpCategory_1 = categoryConverter.toCategory(_tmpCategory);
        final String _tmpCity;
        if (cursor.isNull(cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = cursor.getString(cursorIndexOfCity);
        }
        final String _tmpState;
        if (cursor.isNull(cursorIndexOfState)) {
          _tmpState = null;
        } else {
          _tmpState = cursor.getString(cursorIndexOfState);
        }
        final long _tmpAdded;
        // timestamp is read back into added, mirroring the bind in insertAdapter.
        _tmpAdded = cursor.getLong(cursorIndexOfTimestamp);
        final long _tmpId;
        _tmpId = cursor.getLong(cursorIndexOfId);
        _result = new LookupEntity(_tmpPhoneNumber,_tmpName,_tmpCategory_1,_tmpCity,_tmpState,_tmpAdded,_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      cursor.close();
      statement.release();
    }
  }

  @Override
  public long insertEntity(LookupEntity lookupEntity) {
    this.database.assertNotSuspendingTransaction();
    this.database.assertNotMainThread();
    this.database.beginTransaction();
    try {
      // Returns the rowid of the written row, which is the way to learn the key chosen for an
      // entity inserted with id 0.
      final long _result = insertAdapter.insertAndReturnId(lookupEntity);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public LookupEntity findEntityByPhoneNumber(String phoneNumber) {
    // Several rows may share a phone number; ORDER BY timestamp DESC LIMIT 1 keeps only the
    // newest. Example: rows with timestamps 100 and 250 for one number give the row with 250.
    final String sql = "SELECT * FROM lookup WHERE phone_number = ? ORDER BY timestamp DESC LIMIT 1";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
    int _argIndex = 1;
    // A null number binds NULL, and phone_number = NULL is never true in SQL, so a null argument
    // always yields no row and a null result.
    if (phoneNumber == null) {
      statement.bindNull(_argIndex);
    } else {
      statement.bindString(_argIndex, phoneNumber);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(database, statement, false, null);
    try {
      final int cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(cursor, "phone_number");
      final int cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
      final int cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(cursor, "category");
      final int cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(cursor, "city");
      final int cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(cursor, "state");
      final int cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
      final int cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      final LookupEntity _result;
      // Returns null when no row has this number.
      if (cursor.moveToFirst()) {
        final String _tmpPhoneNumber;
        if (cursor.isNull(cursorIndexOfPhoneNumber)) {
          _tmpPhoneNumber = null;
        } else {
          _tmpPhoneNumber = cursor.getString(cursorIndexOfPhoneNumber);
        }
        final String _tmpName;
        if (cursor.isNull(cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = cursor.getString(cursorIndexOfName);
        }
        final Integer _tmpCategory;
        if (cursor.isNull(cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = cursor.getInt(cursorIndexOfCategory);
        }
        final Category _tmpCategory_1;
        _tmpCategory_1 = categoryConverter.toCategory(_tmpCategory);
        final String _tmpCity;
        if (cursor.isNull(cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = cursor.getString(cursorIndexOfCity);
        }
        final String _tmpState;
        if (cursor.isNull(cursorIndexOfState)) {
          _tmpState = null;
        } else {
          _tmpState = cursor.getString(cursorIndexOfState);
        }
        final long _tmpAdded;
        _tmpAdded = cursor.getLong(cursorIndexOfTimestamp);
        final long _tmpId;
        _tmpId = cursor.getLong(cursorIndexOfId);
        // Same column-to-constructor mapping as findEntityById, so a change to LookupEntity has to
        // be made in both readers.
        _result = new LookupEntity(_tmpPhoneNumber,_tmpName,_tmpCategory_1,_tmpCity,_tmpState,_tmpAdded,_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      cursor.close();
      statement.release();
    }
  }
}
