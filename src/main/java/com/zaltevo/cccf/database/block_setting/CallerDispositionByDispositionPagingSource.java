/*
 * Converts each page of a caller_disposition_view query into CallerActionView objects for Room's
 * limit/offset paging source. Here the source is built by
 * CallerDispositionViewDaoImpl.getPagedByDisposition, whose query filters on one disposition. The
 * base class runs the query one page at a time and passes each page's cursor to convertRows.
 * Disposition and category values are decoded with the owning DAO's converters, so paged rows
 * decode the same way as the DAO's direct reads.
 */
package com.zaltevo.cccf.database.block_setting;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.zaltevo.cccf_models.domain.model.category.Category;
import com.zaltevo.cccf_models.domain.model.disposition.Disposition;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class CallerDispositionByDispositionPagingSource extends androidx.room.paging.LimitOffsetDataSource<CallerActionView> {
  // DAO whose converters map the rows.
  public final CallerDispositionViewDaoImpl owner;

  /**
   * All arguments except owner go straight to the base class unchanged; owner is kept only to
   * reach its two converters.
   */
  public CallerDispositionByDispositionPagingSource(
      final CallerDispositionViewDaoImpl owner, final RoomDatabase db,
      final RoomSQLiteQuery query, final boolean inTransaction, final boolean initCountQuery,
      final String... tables) {
    super(db, query, inTransaction, initCountQuery, tables);

    this.owner = owner;
  }

  /**
   * Column indexes are found by name on every page's cursor. The loop reads from the cursor's
   * current position to its end in order, and the list is presized to the cursor's row count.
   */
  @Override
  public List<CallerActionView> convertRows(Cursor cursor) {
      final int _cursorIndexOfPhoneNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "phone_number");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "name");
      final int _cursorIndexOfDisposition = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "disposition");
      final int _cursorIndexOfCategory = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "category");
      final List<CallerActionView> _result = new ArrayList<CallerActionView>(cursor.getCount());
      while(cursor.moveToNext()) {
        final CallerActionView _item;
        final String _tmpPhoneNumber;
        if (cursor.isNull(_cursorIndexOfPhoneNumber)) {
          _tmpPhoneNumber = null;
        } else {
          _tmpPhoneNumber = cursor.getString(_cursorIndexOfPhoneNumber);
        }
        final String _tmpName;
        if (cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = cursor.getString(_cursorIndexOfName);
        }
        final Disposition _tmpDisposition;
        final String _tmp;
        if (cursor.isNull(_cursorIndexOfDisposition)) {
          _tmp = null;
        } else {
          _tmp = cursor.getString(_cursorIndexOfDisposition);
        }
        _tmpDisposition = this.owner.dispositionConverter.parseDisposition(_tmp);
        final Category _tmpCategory;
        final Integer _tmp_1;
        // The category is held as a nullable Integer, so a NULL column reaches toCategory as null
        // rather than as 0.
        if (cursor.isNull(_cursorIndexOfCategory)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = cursor.getInt(_cursorIndexOfCategory);
        }
        _tmpCategory = this.owner.categoryConverter.toCategory(_tmp_1);
        _item = new CallerActionView(_tmpPhoneNumber,_tmpDisposition,_tmpCategory,_tmpName);
        _result.add(_item);
      }
      return _result;
  }
}
