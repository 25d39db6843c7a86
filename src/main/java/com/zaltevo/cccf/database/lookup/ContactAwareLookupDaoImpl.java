/*
 * Reads one row of contact_aware_lookup_view by id and turns it into a LookupView, or null when no
 * row matches. findById borrows a pooled query, binds the id, runs it on the calling thread and
 * maps each column. The integer category column goes through categoryConverter to become a
 * Category. The cursor and the statement are freed in a finally block, so they are freed even when
 * the mapping throws.
 */
package com.zaltevo.cccf.database.lookup;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.zaltevo.cccf.database.type_converters.ConverterModule;
import com.zaltevo.cccf_models.domain.model.category.Category;

public final class ContactAwareLookupDaoImpl implements LookupViewDao {
  public final RoomDatabase database;

  /**
   * Turns the category column, read as a nullable Integer, into a Category for the result.
   */
  public final ConverterModule categoryConverter = new ConverterModule();

  public ContactAwareLookupDaoImpl(RoomDatabase database) {
    this.database = database;
  }

  @Override
  public LookupView findById(long id) {
    final String sql = "SELECT * FROM contact_aware_lookup_view WHERE id = ?";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
    int _argIndex = 1;
    statement.bindLong(_argIndex, id);
    // Room's check that this blocking query is not made while a suspending transaction is active.
    this.database.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means the query has no
    // cancellation signal.
    final Cursor cursor = DBUtil.query(database, statement, false, null);
    try {
      // The lookup throws if the view lacks the column, so a schema change fails loudly here and
      // does not yield shifted data.
      final int cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      final int cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(cursor, "phone_number");
      final int cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
      final int cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(cursor, "category");
      final int cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(cursor, "city");
      final int cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(cursor, "state");
      final LookupView _result;
      // Only the first row is read; with no match the method returns null instead of throwing.
      if (cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = cursor.getLong(cursorIndexOfId);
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
        // Read as Integer, not int, so a SQL NULL stays null for the converter and does not become
        // 0.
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
        // The constructor takes id last, not in column order, so keep this argument order when
        // changing LookupView.
        _result = new LookupView(_tmpPhoneNumber,_tmpName,_tmpCategory_1,_tmpCity,_tmpState,_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before release() hands the statement back to Room's pool, and the
      // statement must not be touched after that.
      cursor.close();
      statement.release();
    }
  }
}
