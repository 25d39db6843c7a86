package com.zaltevo.cccf.database.calllog;

import android.database.Cursor;

import androidx.room.r;
import androidx.room.t;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns each page's cursor rows into CallLogInfoView, decoding category and disposition with the
 * converters reached through owner.
 */
public class CallLogPagingSource extends androidx.room.paging.a<CallLogInfoView> {
    public final CallLogDaoImpl owner;

    public CallLogPagingSource(CallLogDaoImpl callLogDaoImpl, r database, t query, boolean inTransaction, boolean registerObserverImmediately, String... tables) {
        super(database, query, inTransaction, registerObserverImmediately, tables);
        this.owner = callLogDaoImpl;
    }

    @Override // androidx.room.paging.a
    public List<CallLogInfoView> j(Cursor cursor) {
        // Column positions are looked up by name once per page. The paged query must therefore
        // select columns named time, phone_number, name, category, disp and tll.
        int timeIndex = androidx.room.util.b.a(cursor, "time");
        int phoneNumberIndex = androidx.room.util.b.a(cursor, "phone_number");
        int nameIndex = androidx.room.util.b.a(cursor, "name");
        int categoryIndex = androidx.room.util.b.a(cursor, "category");
        int dispositionIndex = androidx.room.util.b.a(cursor, "disp");
        int tllIndex = androidx.room.util.b.a(cursor, "tll");
        ArrayList<CallLogInfoView> arrayList = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            // time and tll are read without a null check, unlike the text and category columns. A
            // NULL category or disp reaches its converter as null.
            long time = cursor.getLong(timeIndex);
            String phoneNumber = cursor.isNull(phoneNumberIndex) ? null : cursor.getString(phoneNumberIndex);
            String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
            Integer categoryId = cursor.isNull(categoryIndex) ? null : Integer.valueOf(cursor.getInt(categoryIndex));
            arrayList.add(new CallLogInfoView(time, phoneNumber, name, this.owner.outer.categoryConverter.toCategory(categoryId), this.owner.outer.dispositionConverter.toCallLogDisposition(cursor.isNull(dispositionIndex) ? null : cursor.getString(dispositionIndex)), cursor.getLong(tllIndex)));
        }
        return arrayList;
    }
}
