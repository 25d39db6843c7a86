/*
 * Keeps a history of phone numbers that were looked up. insert and delete write the lookup_history
 * table inside explicit transactions that may not run on the main thread. observeAll, getAll and
 * findByNumber read lookup_history_view and map each row into a LookupHistoryView through
 * categoryConverter, while exists queries the table directly. observeAll differs from getAll in
 * returning a Flow that runs its query again each time Room invalidates the view, reusing one
 * statement until the Callable is finalized.
 */
package com.zaltevo.cccf.database.lookup_history;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zaltevo.cccf.database.type_converters.ConverterModule;
import com.zaltevo.cccf_models.domain.model.category.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.flow.Flow;

public final class LookupHistoryDaoImpl implements LookupHistoryDao {
  public final RoomDatabase database;

  /**
   * Reuses one compiled INSERT OR REPLACE statement for every call to insert.
   */
  public final EntityInsertionAdapter<LookupHistoryEntity> insertAdapter;

  /**
   * Holds a single compiled DELETE that is shared across calls; each acquire must be matched by a
   * release.
   */
  public final SharedSQLiteStatement deleteAdapter;

  public final ConverterModule categoryConverter = new ConverterModule();

  public LookupHistoryDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<LookupHistoryEntity>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that conflicts on a unique key get replaced instead of raising an
        // error.
        return "INSERT OR REPLACE INTO `lookup_history` (`phone_number`,`timestamp`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LookupHistoryEntity entity) {
        if (entity.number == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.number);
        }
        // lastLookup is stored in the timestamp column, which the readers map back into the view's
        // last-lookup value.
        statement.bindLong(2, entity.lastLookup);
      }
    };
    this.deleteAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM lookup_history WHERE phone_number = ?";
        return _query;
      }
    };
    new AtomicBoolean(false);
  }

  @Override
  public void insert(LookupHistoryEntity history) {
    this.database.assertNotSuspendingTransaction();
    this.database.assertNotMainThread();
    this.database.beginTransaction();
    try {
      insertAdapter.insert(history);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void delete(String number) {
    this.database.assertNotSuspendingTransaction();
    // The statement is taken before the transaction starts, and it is released only after
    // endTransaction so that the shared slot is returned even when the delete fails.
    final SupportSQLiteStatement _stmt = deleteAdapter.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, number);
    this.database.assertNotMainThread();
    this.database.beginTransaction();
    try {
      // Deleting a number that has no row changes zero rows and does not throw.
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      deleteAdapter.release(_stmt);
    }
  }

  @Override
  public Flow<List<LookupHistoryView>> observeAll() {
    final String sql = "SELECT * FROM lookup_history_view";
    // One statement is acquired here and reused by every run of call(), so it cannot be released
    // inside call().
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
    // false means the query does not run in a transaction, and the array names the view whose
    // invalidation triggers a new emission.
    return CoroutinesRoom.createFlow(this.database, false, new String[] {"lookup_history_view"}, new Callable<List<LookupHistoryView>>() {
      @Override
      public List<LookupHistoryView> call() throws Exception {
        final Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
          final int cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(cursor, "phone_number");
          final int cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
          final int cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(cursor, "category");
          final int cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(cursor, "city");
          final int cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(cursor, "state");
          final int cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
          // The list is sized from the row count, and an empty view gives an empty list, never
          // null.
          final List<LookupHistoryView> _result = new ArrayList<LookupHistoryView>(cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row, including the
          // first.
          while (cursor.moveToNext()) {
            final String _tmpNumber;
            if (cursor.isNull(cursorIndexOfPhoneNumber)) {
              _tmpNumber = null;
            } else {
              _tmpNumber = cursor.getString(cursorIndexOfPhoneNumber);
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
            // A NULL category stays null up to the converter, because it was read as Integer.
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
            final long _tmpLastLookup;
            _tmpLastLookup = cursor.getLong(cursorIndexOfTimestamp);
            // The constructor takes the category before the name, not in column order, so keep
            // this argument order when changing LookupHistoryView.
            _result.add(new LookupHistoryView(_tmpNumber,_tmpCategory_1,_tmpName,_tmpCity,_tmpState,_tmpLastLookup));
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement stays open for the next run of the
          // query.
          cursor.close();
        }
      }

      @Override
      public void finalize() {
        statement.release();
      }
    });
  }

  @Override
  public List<LookupHistoryView> getAll() {
    final String sql = "SELECT * FROM lookup_history_view";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(database, statement, false, null);
    try {
      final int cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(cursor, "phone_number");
      final int cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
      final int cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(cursor, "category");
      final int cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(cursor, "city");
      final int cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(cursor, "state");
      final int cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
      final List<LookupHistoryView> _result = new ArrayList<LookupHistoryView>(cursor.getCount());
      while (cursor.moveToNext()) {
        final String _tmpNumber;
        if (cursor.isNull(cursorIndexOfPhoneNumber)) {
          _tmpNumber = null;
        } else {
          _tmpNumber = cursor.getString(cursorIndexOfPhoneNumber);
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
        final long _tmpLastLookup;
        _tmpLastLookup = cursor.getLong(cursorIndexOfTimestamp);
        _result.add(new LookupHistoryView(_tmpNumber,_tmpCategory_1,_tmpName,_tmpCity,_tmpState,_tmpLastLookup));
      }
      return _result;
    } finally {
      cursor.close();
      statement.release();
    }
  }

  @Override
  public LookupHistoryView findByNumber(String number) {
    final String sql = "SELECT * FROM lookup_history_view WHERE phone_number = ?";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
    int _argIndex = 1;
    if (number == null) {
      statement.bindNull(_argIndex);
    } else {
      statement.bindString(_argIndex, number);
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
      final LookupHistoryView _result;
      if (cursor.moveToFirst()) {
        final String _tmpNumber;
        if (cursor.isNull(cursorIndexOfPhoneNumber)) {
          _tmpNumber = null;
        } else {
          _tmpNumber = cursor.getString(cursorIndexOfPhoneNumber);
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
        final long _tmpLastLookup;
        _tmpLastLookup = cursor.getLong(cursorIndexOfTimestamp);
        _result = new LookupHistoryView(_tmpNumber,_tmpCategory_1,_tmpName,_tmpCity,_tmpState,_tmpLastLookup);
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
  public boolean exists(String number) {
    // EXISTS always yields exactly one row, holding 1 when a matching history row is found and 0
    // when none is. The LIMIT 1 lets the inner query stop at the first match.
    final String sql = "SELECT EXISTS(SELECT 1 FROM lookup_history WHERE phone_number = ? LIMIT 1);";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
    int _argIndex = 1;
    if (number == null) {
      statement.bindNull(_argIndex);
    } else {
      statement.bindString(_argIndex, number);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(database, statement, false, null);
    try {
      final boolean _result;
      // moveToFirst also guards the read, giving false if the cursor has no row.
      if (cursor.moveToFirst()) {
        final int _tmp;
        // Column 0 is read by position because the single EXISTS expression has no column name to
        // look up.
        _tmp = cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      cursor.close();
      statement.release();
    }
  }
}
