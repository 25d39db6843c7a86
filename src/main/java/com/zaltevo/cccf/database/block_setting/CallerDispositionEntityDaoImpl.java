/*
 * Reads and writes the caller_disposition_entity table, where each row pairs a phone number with a
 * disposition, an update timestamp and three flags: manually added, contact and temporarily
 * trusted. Every write runs inside a database transaction. Single-row inserts and fixed statements
 * reuse prebuilt adapters, while the list delete compiles a new statement per call because its
 * placeholder count varies. Dispositions are stored as text through dispositionConverter and flags
 * as 1 or 0. The reads return different row subsets, selected by is_contact, is_temporary_trusted
 * or is_manually_added.
 */
package com.zaltevo.cccf.database.block_setting;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zaltevo.cccf.database.type_converters.DispositionConverter;
import com.zaltevo.cccf_models.domain.model.disposition.Disposition;

import java.util.ArrayList;
import java.util.List;

public final class CallerDispositionEntityDaoImpl implements BlockSettingDao {
  public final RoomDatabase __db;

  /**
   * Binds a CallerActionEntity into an INSERT OR REPLACE, so a row clashing with an existing row's
   * unique constraint overwrites it; both insert and insertAll use it.
   */
  public final EntityInsertionAdapter __insertionAdapterOfCallerActionEntity;

  /**
   * Shared DELETE with no WHERE clause, so running it through clear() removes every row.
   */
  public final SharedSQLiteStatement __deleteAdapterOfClear;

  public final SharedSQLiteStatement __deleteAdapterOfDeleteByNumber;

  /**
   * Shared UPDATE that changes the disposition of manually added rows only.
   */
  public final SharedSQLiteStatement __updateAdapterOfUpdateDisposition;

  public final SharedSQLiteStatement __deleteAdapterOfDeleteVm;

  /**
   * Converts between Disposition values and the text stored in the disposition column, both when
   * binding writes and when mapping reads.
   */
  public final DispositionConverter dispositionConverter = new DispositionConverter();

  public CallerDispositionEntityDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCallerActionEntity = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `caller_disposition_entity` (`phone_number`,`disposition`,`disposition_updated_ts`,`is_manually_added`,`is_contact`,`is_temporary_trusted`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object item) {
        // Parameters follow the INSERT column order, 1 to 6. A disposition that formats to null is
        // stored as NULL.
        CallerActionEntity value = (CallerActionEntity) item;
        if (value.phoneNumber == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.phoneNumber);
        }
        final String _tmp;
        _tmp = dispositionConverter.formatDisposition(value.disposition);
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        // dispositionUpdated is a primitive long, so it is always bound and has no null branch.
        statement.bindLong(3, value.dispositionUpdated);
        final int _tmp_1;
        // Each of the three booleans is stored as 1 for true and 0 for false; the readers treat
        // any non-zero value as true.
        _tmp_1 = value.isManuallyAdded ? 1 : 0;
        statement.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isContact ? 1 : 0;
        statement.bindLong(5, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isTemporaryTrusted ? 1 : 0;
        statement.bindLong(6, _tmp_3);
      }
    };
    this.__deleteAdapterOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM caller_disposition_entity";
        return _query;
      }
    };
    this.__deleteAdapterOfDeleteByNumber = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM caller_disposition_entity WHERE phone_number = ?";
        return _query;
      }
    };
    this.__updateAdapterOfUpdateDisposition = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Using `is ?` rather than `= ?` lets a NULL old disposition match rows whose disposition
        // is NULL, which `=` never would.
        final String _query = "UPDATE caller_disposition_entity SET disposition = ? WHERE disposition is ? AND is_manually_added = 1";
        return _query;
      }
    };
    this.__deleteAdapterOfDeleteVm = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from caller_disposition_entity WHERE disposition = 'VM'";
        return _query;
      }
    };
  }

  /**
   * The call must come off the main thread and outside a suspending transaction; if the insert
   * throws, the transaction ends without being marked successful, so nothing is kept.
   */
  @Override
  public void insert(final CallerActionEntity callerEntity) {
    __db.assertNotSuspendingTransaction();
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCallerActionEntity.insert(callerEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every row regardless of its flags; the shared statement is handed back through
   * release() in finally even if the delete throws.
   */
  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteAdapterOfClear.acquire();
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteAdapterOfClear.release(_stmt);
    }
  }

  @Override
  public void deleteByNumber(final String phoneNumber) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteAdapterOfDeleteByNumber.acquire();
    int _argIndex = 1;
    // A null phoneNumber takes the bindNull branch. Since `phone_number = NULL` is never true in SQL, no
    // row would be deleted.
    if (phoneNumber == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, phoneNumber);
    }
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
   * The SQL takes its arguments in the reverse of the method's order: the new disposition fills
   * the SET placeholder at index 1 and the old one fills the WHERE placeholder at index 2. For
   * example, updateDisposition(A, B) rewrites manually added rows holding A's text to B's text,
   * and rows with is_manually_added = 0 keep A.
   */
  @Override
  public void updateDisposition(final Disposition oldDisposition,
      final Disposition newDisposition) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateAdapterOfUpdateDisposition.acquire();
    int _argIndex = 1;
    final String _tmp;
    _tmp = dispositionConverter.formatDisposition(newDisposition);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    final String _tmp_1;
    _tmp_1 = dispositionConverter.formatDisposition(oldDisposition);
    if (_tmp_1 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp_1);
    }
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateAdapterOfUpdateDisposition.release(_stmt);
    }
  }

  /**
   * Returns the phone numbers of rows whose is_contact flag is 1. The query selects one column, so
   * each value is read at cursor index 0. A NULL phone number becomes a null entry rather than
   * being skipped, and no matching rows gives an empty list.
   */
  @Override
  public List<String> getAllPhoneNumbers() {
    final String _sql = "SELECT phone_number FROM caller_disposition_entity WHERE is_contact = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same shape as getAllPhoneNumbers, but selects rows whose is_temporary_trusted flag is 1.
   */
  @Override
  public List<String> getPhoneNumbers() {
    final String _sql = "SELECT phone_number FROM caller_disposition_entity WHERE is_temporary_trusted = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Maps every row with is_manually_added = 1 into a CallerActionEntity, so each returned entity
   * has that flag set. Column indexes are resolved by name once, before the loop.
   */
  @Override
  public List<CallerActionEntity> getAllEntries() {
    final String _sql = "SELECT * FROM caller_disposition_entity WHERE is_manually_added = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPhoneNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
      final int _cursorIndexOfDisposition = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "disposition");
      final int _cursorIndexOfDispositionUpdated = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "disposition_updated_ts");
      final int _cursorIndexOfIsManuallyAdded = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_manually_added");
      final int _cursorIndexOfIsContact = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_contact");
      final int _cursorIndexOfIsTemporaryTrusted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_temporary_trusted");
      final List<CallerActionEntity> _result = new ArrayList<CallerActionEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CallerActionEntity _item;
        final String _tmpPhoneNumber;
        if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
          _tmpPhoneNumber = null;
        } else {
          _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        }
        final Disposition _tmpDisposition;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDisposition)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDisposition);
        }
        _tmpDisposition = dispositionConverter.parseDisposition(_tmp);
        final long _tmpDispositionUpdated;
        // Read with getLong and no null check, matching the primitive field that is always bound
        // on insert.
        _tmpDispositionUpdated = _cursor.getLong(_cursorIndexOfDispositionUpdated);
        final boolean _tmpIsManuallyAdded;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsManuallyAdded);
        _tmpIsManuallyAdded = _tmp_1 != 0;
        final boolean _tmpIsContact;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsContact);
        _tmpIsContact = _tmp_2 != 0;
        final boolean _tmpIsTemporaryTrusted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsTemporaryTrusted);
        _tmpIsTemporaryTrusted = _tmp_3 != 0;
        _item = new CallerActionEntity(_tmpPhoneNumber,_tmpDisposition,_tmpDispositionUpdated,_tmpIsManuallyAdded,_tmpIsContact,_tmpIsTemporaryTrusted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns null when no row matches. If more than one row comes back, only the first is mapped.
   */
  @Override
  public CallerActionEntity getByNumber(final String phoneNumber) {
    final String _sql = "SELECT * FROM caller_disposition_entity WHERE phone_number = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null phoneNumber is bound as NULL, which `phone_number = ?` never matches, so the result
    // is then null.
    if (phoneNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phoneNumber);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPhoneNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
      final int _cursorIndexOfDisposition = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "disposition");
      final int _cursorIndexOfDispositionUpdated = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "disposition_updated_ts");
      final int _cursorIndexOfIsManuallyAdded = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_manually_added");
      final int _cursorIndexOfIsContact = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_contact");
      final int _cursorIndexOfIsTemporaryTrusted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_temporary_trusted");
      final CallerActionEntity _result;
      if (_cursor.moveToFirst()) {
        final String _tmpPhoneNumber;
        if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
          _tmpPhoneNumber = null;
        } else {
          _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        }
        final Disposition _tmpDisposition;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDisposition)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDisposition);
        }
        _tmpDisposition = dispositionConverter.parseDisposition(_tmp);
        final long _tmpDispositionUpdated;
        _tmpDispositionUpdated = _cursor.getLong(_cursorIndexOfDispositionUpdated);
        final boolean _tmpIsManuallyAdded;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsManuallyAdded);
        _tmpIsManuallyAdded = _tmp_1 != 0;
        final boolean _tmpIsContact;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsContact);
        _tmpIsContact = _tmp_2 != 0;
        final boolean _tmpIsTemporaryTrusted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsTemporaryTrusted);
        _tmpIsTemporaryTrusted = _tmp_3 != 0;
        _result = new CallerActionEntity(_tmpPhoneNumber,_tmpDisposition,_tmpDispositionUpdated,_tmpIsManuallyAdded,_tmpIsContact,_tmpIsTemporaryTrusted);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The whole list goes through a single insert() call inside one try. setTransactionSuccessful() is reached only after every
   * item is written; a failure on any item skips setTransactionSuccessful(), and endTransaction() still runs.
   */
  @Override
  public void insertAll(final List<CallerActionEntity> callerEntities) {
    __db.assertNotSuspendingTransaction();
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // An empty list writes no rows, and the transaction still commits.
      __insertionAdapterOfCallerActionEntity.insert(callerEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Builds the IN list with one `?` per number, so three numbers give "IN (?,?,?)". It then binds
   * them in list order from index 1, and a null entry, bound as NULL, matches no row. The
   * statement is compiled on every call because its text depends on the list size.
   */
  @Override
  public void deleteNumbers(final List<String> phoneNumbers) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("DELETE FROM caller_disposition_entity WHERE phone_number IN (");
    final int _inputSize = phoneNumbers.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : phoneNumbers) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
