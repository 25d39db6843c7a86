/*
 * Reads the caller_disposition_view view, whose rows carry a phone number, a name, a disposition
 * and a category, and maps them into CallerActionView objects. It offers a one-time lookup and a
 * Flow that reruns the same lookup whenever Room reports the view's data changed. It also offers
 * two paging factories that pass a prepared query to the paging source classes. Those sources read
 * this DAO's two converter fields through their owner reference, so every path decodes rows the
 * same way.
 */
package com.zaltevo.cccf.database.block_setting;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.zaltevo.cccf.database.type_converters.ConverterModule;
import com.zaltevo.cccf.database.type_converters.DispositionConverter;
import com.zaltevo.cccf_models.domain.model.category.Category;
import com.zaltevo.cccf_models.domain.model.disposition.Disposition;

import java.util.concurrent.Callable;

public final class CallerDispositionViewDaoImpl implements CallerActionDao {
  public final RoomDatabase __db;

  /**
   * Turns the disposition column's text into a Disposition; the field is public so the paging
   * sources can reach it through their owner.
   */
  public final DispositionConverter dispositionConverter = new DispositionConverter();

  /**
   * Turns the nullable integer category column into a Category; the paging sources share it in the
   * same way.
   */
  public final ConverterModule categoryConverter = new ConverterModule();

  public CallerDispositionViewDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * The argument is bound once here, and the returned Flow reuses that bound statement on every
   * re-query.
   */
  @Override
  public kotlinx.coroutines.flow.Flow<CallerActionView> observeByNumber(final String phoneNumber) {
    final String _sql = "SELECT * FROM caller_disposition_view WHERE phone_number = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null phoneNumber takes the bindNull branch. In SQL a NULL compared with `=` is never true, so no
    // row would match.
    if (phoneNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phoneNumber);
    }
    // createFlow runs the Callable when the Flow is collected and again each time Room invalidates
    // caller_disposition_view. It emits the mapped row, or null when nothing matches, and the
    // false argument keeps the query outside a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"caller_disposition_view"}, new Callable<CallerActionView>() {
      @Override
      public CallerActionView call() throws Exception {
        // Only the cursor is closed after each run; the statement stays bound for later runs and
        // is released in finalize instead.
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPhoneNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDisposition = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "disposition");
          final int _cursorIndexOfCategory = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final CallerActionView _result;
          // Only the first matching row is mapped.
          if (_cursor.moveToFirst()) {
            final String _tmpPhoneNumber;
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _tmpPhoneNumber = null;
            } else {
              _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final Disposition _tmpDisposition;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfDisposition)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfDisposition);
            }
            _tmpDisposition = dispositionConverter.parseDisposition(_tmp);
            final Category _tmpCategory;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfCategory);
            }
            _tmpCategory = categoryConverter.toCategory(_tmp_1);
            _result = new CallerActionView(_tmpPhoneNumber,_tmpDisposition,_tmpCategory,_tmpName);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Hands the pooled statement back only when the Callable itself is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public androidx.paging.DataSource.Factory<Integer, CallerActionView> getAllPaged() {
    final String _sql = "SELECT * FROM caller_disposition_view";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Each create() call creates a new paging source over the same statement. The statement is never
    // released in this method and must stay valid for as long as the factory is used.
    return new androidx.paging.DataSource.Factory<Integer, CallerActionView>() {
      @Override
      public androidx.paging.DataSource create() {
        // Passes this DAO as owner so the source can use its converters, and passes the view name
        // as the table whose changes invalidate the source.
        return new CallerDispositionPagingSource(CallerDispositionViewDaoImpl.this,__db, _statement, false, true,
            "caller_disposition_view");
      }
    };
  }

  @Override
  public androidx.paging.DataSource.Factory<Integer, CallerActionView> getPagedByDisposition(final Disposition disposition) {
    final String _sql = "SELECT * FROM caller_disposition_view WHERE disposition = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    // The disposition is formatted once, when the factory is built, so every source it creates
    // filters on that same value. A null formatted value takes the bindNull branch, and `disposition =
    // NULL` is never true in SQL.
    _tmp = dispositionConverter.formatDisposition(disposition);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return new androidx.paging.DataSource.Factory<Integer, CallerActionView>() {
      @Override
      public androidx.paging.DataSource create() {
        // Builds the disposition-filtered source class over the statement bound above; factories
        // from separate calls each hold their own statement and value.
        return new CallerDispositionByDispositionPagingSource(CallerDispositionViewDaoImpl.this,__db, _statement, false, true,
            "caller_disposition_view");
      }
    };
  }

  /**
   * Does the same mapping as the Flow's Callable, but runs once on the calling thread. It must not
   * run inside a suspending transaction, and it returns null when no row matches. The statement is
   * released in finally because nothing reuses it.
   */
  @Override
  public CallerActionView getByNumber(final String phoneNumber) {
    final String _sql = "SELECT * FROM caller_disposition_view WHERE phone_number = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (phoneNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phoneNumber);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPhoneNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDisposition = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "disposition");
      final int _cursorIndexOfCategory = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final CallerActionView _result;
      if (_cursor.moveToFirst()) {
        final String _tmpPhoneNumber;
        if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
          _tmpPhoneNumber = null;
        } else {
          _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final Disposition _tmpDisposition;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDisposition)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDisposition);
        }
        _tmpDisposition = dispositionConverter.parseDisposition(_tmp);
        final Category _tmpCategory;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfCategory);
        }
        _tmpCategory = categoryConverter.toCategory(_tmp_1);
        _result = new CallerActionView(_tmpPhoneNumber,_tmpDisposition,_tmpCategory,_tmpName);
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
