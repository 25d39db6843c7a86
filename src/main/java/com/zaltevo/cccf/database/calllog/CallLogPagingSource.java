/*
 * Turns each page that Room's limit/offset paging loads from the call log query into
 * CallLogInfoView objects. LimitOffsetDataSource runs the query for a window of rows and hands the
 * cursor to convertRows, which reads six columns by name and decodes category and disposition
 * through converters held on the RoomCallLogDao passed to the constructor.
 */
package com.zaltevo.cccf.database.calllog;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

public class CallLogPagingSource extends androidx.room.paging.LimitOffsetDataSource<CallLogInfoView> {
    /**
     * Holds the category and disposition converters, which are read through this field on every
     * row.
     */
    public final RoomCallLogDao owner;

    public CallLogPagingSource(RoomCallLogDao callLogDaoImpl, RoomDatabase database, RoomSQLiteQuery query, boolean inTransaction, boolean registerObserverImmediately, String... tables) {
        super(database, query, inTransaction, registerObserverImmediately, tables);
        this.owner = callLogDaoImpl;
    }

    @Override // androidx.room.paging.LimitOffsetDataSource
    public List<CallLogInfoView> convertRows(Cursor cursor) {
        // Indexes are looked up by name once per page, so if the query lacks any of these columns
        // this throws before any row is read.
        int timeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "time");
        int phoneNumberIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "phone_number");
        int nameIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "name");
        int categoryIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "category");
        int dispositionIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "disp");
        int tllIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "tll");
        ArrayList<CallLogInfoView> arrayList = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            long time = cursor.getLong(timeIndex);
            // Text and category columns are checked with isNull first, so SQL NULL reaches the
            // view and the converters as Java null; time and tll are read with getLong without
            // that check.
            String phoneNumber = cursor.isNull(phoneNumberIndex) ? null : cursor.getString(phoneNumberIndex);
            String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
            Integer categoryId = cursor.isNull(categoryIndex) ? null : Integer.valueOf(cursor.getInt(categoryIndex));
            arrayList.add(new CallLogInfoView(time, phoneNumber, name, this.owner.categoryConverter.toCategory(categoryId), this.owner.dispositionConverter.toCallLogDisposition(cursor.isNull(dispositionIndex) ? null : cursor.getString(dispositionIndex)), cursor.getLong(tllIndex)));
        }
        // An empty page returns an empty list, not null.
        return arrayList;
    }
}
