package com.zaltevo.cccf.database.offender;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Room access for fo_offender_categories. Every write asserts it is off a suspending transaction and
 * off the main thread, begins a transaction, then calls setTransactionSuccessful() on success, with
 * endTransaction() in a finally block.
 */
public final class CategoryDaoImpl implements OffenderCategoryDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter insertionAdapter;

  public final SharedSQLiteStatement deleteAllStatement;

  public CategoryDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter(database) {
      // A row that clashes on a unique key is replaced, not rejected, so inserting it again
      // overwrites the stored name.
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `fo_offender_categories` (`categoryId`,`categoryName`) VALUES (?,?)";
      }

      // Bind positions are 1-based and must follow the column list above: 1 is categoryId, 2 is
      // categoryName.
      @Override
      public void bind(SupportSQLiteStatement statement, Object item) {
        final OffenderCategoryEntity entity = (OffenderCategoryEntity) item;
        statement.bindLong(1, entity.categoryId);
        final String categoryName = entity.categoryName;
        // A null categoryName takes its own branch instead of going to bindString().
        if (categoryName == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, categoryName);
        }
      }
    };
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final StringBuilder _sb = new StringBuilder();
        _sb.append("DELETE FROM fo_offender_categories");
        return _sb.toString();
      }
    };
  }

  @Override
  public void clear() {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
    this.database.assertNotMainThread();
    this.database.beginTransaction();
    // setTransactionSuccessful() is reached only if executeUpdateDelete() returns normally; endTransaction() and handing the statement back run either
    // way.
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
  public void insertAll(final List<OffenderCategoryEntity> objs) {
    this.database.assertNotSuspendingTransaction();
    this.database.assertNotMainThread();
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(objs);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}
