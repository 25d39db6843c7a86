package com.zaltevo.cccf.database.offender;

import android.database.Cursor;

import androidx.room.r;
import androidx.room.t;
import androidx.room.v;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Room access for fo_offenders. Writes use the same b(), a(), j(), o() order, with k() in finally.
 */
public final class OffenderDaoImpl implements OffenderDao {
  public final r database;

  public final androidx.room.f insertionAdapter;

  public final v deleteAllStatement;

  public OffenderDaoImpl(final r database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.f(database) {
      @Override
      public String b() {
        return "INSERT OR REPLACE INTO `fo_offenders` (`number`,`categoryId`,`offenderFlags`,`spamscore`) VALUES (?,?,?,?)";
      }

      // Positions 1 to 4 follow the column list: number, categoryId, offenderFlags, spamscore. The
      // field is spamScore but the column is spamscore.
      @Override
      public void d(androidx.sqlite.db.e statement, Object item) {
        final OffenderEntity entity = (OffenderEntity) item;
        statement.Y(1, entity.number);
        statement.Y(2, entity.categoryId);
        statement.Y(3, entity.offenderFlags);
        statement.Y(4, entity.spamScore);
      }
    };
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    this.deleteAllStatement = new v(database) {
      @Override
      public String b() {
        final StringBuilder _sb = new StringBuilder();
        _sb.append("DELETE FROM fo_offenders");
        return _sb.toString();
      }
    };
  }

  /**
   * Returns null both when no row has this number and when the stored categoryId is NULL, so
   * callers cannot tell the two apart. Only the first row is read.
   */
  @Override
  public Integer findCategoryId(final long number) {
    final t _sql = t.c("SELECT categoryId FROM fo_offenders WHERE number = ?", 1);
    _sql.Y(1, number);
    this.database.b();
    final Cursor _cursor = androidx.room.util.c.b(this.database, _sql, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _sql.release();
    }
  }

  /**
   * Emits one placeholder per list element. Three ids give "IN (?,?,?)", bound at positions 1 to 3
   * in list order.
   */
  @Override
  public int deleteByIds(final List<Long> ids) {
    this.database.b();
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("DELETE FROM fo_offenders WHERE number IN (");
    androidx.room.util.d.a(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final androidx.sqlite.db.e _stmt = this.database.c(_sql);
    int _argIndex = 1;
    for (Long _item : ids) {
      // A null id takes its own branch instead of going to Y().
      if (_item == null) {
        _stmt.x0(_argIndex);
      } else {
        _stmt.Y(_argIndex, _item);
      }
      _argIndex++;
    }
    this.database.a();
    this.database.j();
    // The count from B() is returned only after o(). A throw skips o() but still runs k().
    try {
      final int _result = _stmt.B();
      this.database.o();
      return _result;
    } finally {
      this.database.k();
    }
  }

  /**
   * Removes every row. The statement is handed back to deleteAllStatement even if B() throws.
   */
  @Override
  public void deleteAll() {
    this.database.b();
    final androidx.sqlite.db.e _stmt = this.deleteAllStatement.a();
    this.database.a();
    this.database.j();
    try {
      _stmt.B();
      this.database.o();
    } finally {
      this.database.k();
      this.deleteAllStatement.c(_stmt);
    }
  }

  /**
   * The whole list shares one j()/k() bracket, so a throw partway through skips o() for every
   * item.
   */
  @Override
  public void insertAll(final List<OffenderEntity> objs) {
    this.database.b();
    this.database.a();
    this.database.j();
    try {
      this.insertionAdapter.e(objs);
      this.database.o();
    } finally {
      this.database.k();
    }
  }
}
