package com.zaltevo.cccf.database.app_contact;

import android.database.Cursor;

import androidx.lifecycle.h0;
import androidx.room.f;
import androidx.room.r;
import androidx.room.t;
import androidx.room.v;
import androidx.sqlite.db.e;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * DAO for app_created_contact rows. The insert and delete statements are defined once in the
 * constructor and reused by every call.
 */
public final class AppCreatedContactDaoImpl implements AppContactDao {
  public final r __db;

  public final f __insertionAdapterOfAppContactEntity;

  public final v __deleteAdapterOfDeleteByNumber;

  public final h0 stringListConverter = new h0(3);

  public AppCreatedContactDaoImpl(r __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppContactEntity = new f(__db) {
      @Override
      public String b() {
        // INSERT OR REPLACE replaces the whole existing row when a key clashes instead of failing,
        // so insert also serves as an update for that phone number.
        return "INSERT OR REPLACE INTO `app_created_contact` (`phone_number`,`data_ids`,`modified_data_ids`,`guid`) VALUES (?,?,?,?)";
      }

      @Override
      public void d(e statement, Object item) {
        // Bind indexes are 1-based and follow the column list in the SQL above: 1 phone_number, 2
        // data_ids, 3 modified_data_ids, 4 guid. Reordering one side without the other puts values
        // in the wrong columns.
        AppContactEntity value = (AppContactEntity) item;
        if (value.phoneNumber == null) {
          statement.x0(1);
        } else {
          statement.w(1, value.phoneNumber);
        }
        String _tmp;
        _tmp = stringListConverter.k(value.ids);
        statement.w(2, _tmp);
        String _tmp_1;
        _tmp_1 = stringListConverter.k(value.modifiedIds);
        statement.w(3, _tmp_1);
        if (value.guid == null) {
          statement.x0(4);
        } else {
          statement.Y(4, value.guid);
        }
      }
    };
    this.__deleteAdapterOfDeleteByNumber = new v(__db) {
      @Override
      public String b() {
        final String _query = "DELETE FROM app_created_contact WHERE phone_number = ?";
        return _query;
      }
    };
    // Constructed but never stored.
    new AtomicBoolean(false);
  }

  @Override
  public void insert(final AppContactEntity appEntity) {
    // o() is reached only when the write did not throw. k() in finally runs either way.
    __db.b();
    __db.a();
    __db.j();
    try {
      __insertionAdapterOfAppContactEntity.f(appEntity);
      __db.o();
    } finally {
      __db.k();
    }
  }

  @Override
  public void deleteByNumber(final String phoneNumber) {
    __db.b();
    // The statement is taken before the write and handed back through c() in finally, so it is
    // returned even when B() throws.
    final e _stmt = __deleteAdapterOfDeleteByNumber.a();
    int _argIndex = 1;
    _stmt.w(_argIndex, phoneNumber);
    __db.a();
    __db.j();
    try {
      _stmt.B();
      __db.o();
    } finally {
      __db.k();
      __deleteAdapterOfDeleteByNumber.c(_stmt);
    }
  }

  @Override
  public AppContactEntity getByPhoneNumber(final String phoneNumber) {
    final String _sql = "SELECT * FROM app_created_contact WHERE phone_number = ?";
    final t _statement = t.c(_sql, 1);
    int _argIndex = 1;
    _statement.w(_argIndex, phoneNumber);
    __db.b();
    final Cursor _cursor = androidx.room.util.c.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPhoneNumber = androidx.room.util.b.a(_cursor, "phone_number");
      final int _cursorIndexOfIds = androidx.room.util.b.a(_cursor, "data_ids");
      final int _cursorIndexOfModifiedDataIds = androidx.room.util.b.a(_cursor, "modified_data_ids");
      final int _cursorIndexOfGuid = androidx.room.util.b.a(_cursor, "guid");
      final AppContactEntity _result;
      // Only the first matching row is mapped. No match returns null rather than throwing.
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
        _tmpIds = stringListConverter.j(_tmp);
        final List<Long> _tmpModifiedIds;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfModifiedDataIds)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfModifiedDataIds);
        }
        _tmpModifiedIds = stringListConverter.j(_tmp_1);
        final Long _tmpGuid;
        // guid is nullable in both directions: a NULL column gives a null Long here, and a null
        // field takes the x0 branch on insert.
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
