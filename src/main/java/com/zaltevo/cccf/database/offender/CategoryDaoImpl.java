package com.zaltevo.cccf.database.offender;

import androidx.room.r;
import androidx.room.v;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Room access for fo_offender_categories. Every write follows the same order of b(), a(), j(),
 * then o() on success, with k() in a finally block.
 */
public final class CategoryDaoImpl implements OffenderCategoryDao {
  public final r database;

  public final androidx.room.f insertionAdapter;

  public final v deleteAllStatement;

  public CategoryDaoImpl(final r database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.f(database) {
      // A row that clashes on a unique key is replaced, not rejected, so inserting it again
      // overwrites the stored name.
      @Override
      public String b() {
        return "INSERT OR REPLACE INTO `fo_offender_categories` (`categoryId`,`categoryName`) VALUES (?,?)";
      }

      // Bind positions are 1-based and must follow the column list above: 1 is categoryId, 2 is
      // categoryName.
      @Override
      public void d(androidx.sqlite.db.e statement, Object item) {
        final OffenderCategoryEntity entity = (OffenderCategoryEntity) item;
        statement.Y(1, entity.categoryId);
        final String categoryName = entity.categoryName;
        // A null categoryName takes its own branch instead of going to w().
        if (categoryName == null) {
          statement.x0(2);
        } else {
          statement.w(2, categoryName);
        }
      }
    };
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    this.deleteAllStatement = new v(database) {
      @Override
      public String b() {
        final StringBuilder _sb = new StringBuilder();
        _sb.append("DELETE FROM fo_offender_categories");
        return _sb.toString();
      }
    };
  }

  @Override
  public void clear() {
    this.database.b();
    final androidx.sqlite.db.e _stmt = this.deleteAllStatement.a();
    this.database.a();
    this.database.j();
    // o() is reached only if B() returns normally; k() and handing the statement back run either
    // way.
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
  public void insertAll(final List<OffenderCategoryEntity> objs) {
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
