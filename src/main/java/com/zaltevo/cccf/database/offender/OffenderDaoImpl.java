/*
 * Reads and writes the fo_offenders table through Room: a categoryId lookup by number, a delete by
 * a list of numbers, a delete of every row, and a batch upsert. The constructor prepares the
 * insert adapter and the delete-all statement, both bound to the one database handle. Each write
 * asserts it is neither in a suspending transaction nor on the main thread before opening its
 * transaction.
 */
package com.zaltevo.cccf.database.offender;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Room access for fo_offenders. Writes use the same order: the thread assertions, beginTransaction(),
 * setTransactionSuccessful(), with endTransaction() in finally.
 */
public final class OffenderDaoImpl implements OffenderDao {
  public final RoomDatabase database;

  /**
   * Built once per DAO. insertAll() sends each entity through bind() into the INSERT OR REPLACE
   * below, so an entity that collides with an existing row on a unique key overwrites that row
   * instead of failing.
   */
  public final EntityInsertionAdapter insertionAdapter;

  public final SharedSQLiteStatement deleteAllStatement;

  public OffenderDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter(database) {
      @Override
      public String createQuery() {
        // Placeholder positions 1 to 4 follow this column list, and bind() has to keep the same
        // order.
        return "INSERT OR REPLACE INTO `fo_offenders` (`number`,`categoryId`,`offenderFlags`,`spamscore`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object item) {
        final OffenderEntity entity = (OffenderEntity) item;
        statement.bindLong(1, entity.number);
        statement.bindLong(2, entity.categoryId);
        statement.bindLong(3, entity.offenderFlags);
        statement.bindLong(4, entity.spamScore);
      }
    };
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    // SharedSQLiteStatement compiles this DELETE once and hands the same statement out on
    // acquire(). deleteAll() has to release() it afterwards so later calls can reuse it.
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final StringBuilder _sb = new StringBuilder();
        _sb.append("DELETE FROM fo_offenders");
        return _sb.toString();
      }
    };
  }

  @Override
  public Integer findCategoryId(final long number) {
    // Borrows a pooled query with one argument slot. The release() in the finally block returns it
    // to the pool.
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT categoryId FROM fo_offenders WHERE number = ?", 1);
    _sql.bindLong(1, number);
    this.database.assertNotSuspendingTransaction();
    // false and null mean the cursor is not copied into memory and no cancellation signal is
    // passed.
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _sql, false, null);
    try {
      final Integer _result;
      // Only the first row is read. No matching row and a row whose categoryId is NULL both give
      // null, so callers can't tell the two apart. A row holding 7 gives 7.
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
   * The SQL is built on each call with one placeholder per id, so it can't use a shared statement
   * and is compiled fresh each time. For example, ids [5, 9, 12] give IN (?,?,?), bound at
   * positions 1 to 3.
   */
  @Override
  public int deleteByIds(final List<Long> ids) {
    this.database.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("DELETE FROM fo_offenders WHERE number IN (");
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : ids) {
      // A null id takes its own branch instead of going to bindLong().
      if (_item == null) {
        // In SQL, NULL never equals anything, so a null id matches no row.
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    this.database.assertNotMainThread();
    this.database.beginTransaction();
    // The count from executeUpdateDelete() is returned only after setTransactionSuccessful(). A throw skips setTransactionSuccessful() but still runs endTransaction().
    try {
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Removes every row. The statement is handed back to deleteAllStatement even if executeUpdateDelete() throws.
   */
  @Override
  public void deleteAll() {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
    this.database.assertNotMainThread();
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteAllStatement.release(_stmt);
    }
  }

  /**
   * The whole list shares one beginTransaction()/endTransaction() bracket, so a throw partway through skips setTransactionSuccessful() for every
   * item.
   */
  @Override
  public void insertAll(final List<OffenderEntity> objs) {
    this.database.assertNotSuspendingTransaction();
    this.database.assertNotMainThread();
    this.database.beginTransaction();
    try {
      // The adapter binds and executes every entity in turn inside the transaction that is already
      // open.
      this.insertionAdapter.insert(objs);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}
