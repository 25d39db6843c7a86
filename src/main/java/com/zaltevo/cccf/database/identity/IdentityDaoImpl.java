/*
 * Stores and looks up rows of the identity table, each pairing a phone number with a name, a
 * category, a city, a state, a reported category and an update timestamp. One INSERT OR REPLACE
 * adapter handles writes, and every read path decodes rows the same way: category and reported go
 * through the shared ConverterModule, and text columns turn SQL NULL into Java null. Exact phone
 * number lookups come as a one-shot call or as a Flow that queries again when the identity table
 * changes. findIdentities builds its SQL at call time because the number of category placeholders
 * depends on the list it receives.
 */
package com.zaltevo.cccf.database.identity;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zaltevo.cccf.database.type_converters.ConverterModule;
import com.zaltevo.cccf_models.domain.model.category.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class IdentityDaoImpl implements IdentityDao {
    public final RoomDatabase database;
    /**
     * Created once in the constructor and used by insert; its statement replaces an existing row
     * that clashes with a uniqueness constraint instead of failing.
     */
    public final EntityInsertionAdapter<IdentityEntity> insertionAdapter;
    /**
     * Converts both the category and the reported columns, so both are stored with the same
     * integer ids.
     */
    public final ConverterModule categoryConverter = new ConverterModule();

    public IdentityDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<IdentityEntity>(database) {
            @Override // EntityInsertionAdapter
            public String createQuery() {
                // The order of the column list fixes the bind positions in bind() below; the
                // entity field updated is stored in updated_ts.
                return "INSERT OR REPLACE INTO `identity` (`phone_number`,`name`,`category`,`city`,`state`,`reported`,`updated_ts`) VALUES (?,?,?,?,?,?,?)";
            }

            // Positions 1 to 7 follow the column list in createQuery(). Any null field, or a category the
            // converter turns into null, is bound as NULL; updated is a primitive and always
            // bound.
            @Override // EntityInsertionAdapter
            public void bind(SupportSQLiteStatement statement, IdentityEntity identityEntity) {
                String phoneNumber = identityEntity.phoneNumber;
                if (phoneNumber == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, phoneNumber);
                }
                String name = identityEntity.name;
                if (name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, name);
                }
                Integer categoryId = IdentityDaoImpl.this.categoryConverter.toCategoryId(identityEntity.category);
                if (categoryId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, categoryId.intValue());
                }
                String city = identityEntity.city;
                if (city == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, city);
                }
                String state = identityEntity.state;
                if (state == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, state);
                }
                // reportedCategory goes into the reported column through the same converter used
                // for category at position 3.
                Integer reportedCategoryId = IdentityDaoImpl.this.categoryConverter.toCategoryId(identityEntity.reportedCategory);
                if (reportedCategoryId == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, reportedCategoryId.intValue());
                }
                statement.bindLong(7, identityEntity.updated);
            }
        };
    }

    @Override // com.zaltevo.cccf.database.identity.IdentityDao
    public List<IdentityEntity> findIdentities(String pattern, List<? extends Category> list) {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM identity WHERE phone_number LIKE ");
        builder.append("?");
        builder.append(" OR name LIKE ");
        builder.append("?");
        builder.append(" OR category in (");
        int size = list.size();
        // Writes one comma-separated ? per category. For example, a list of two categories gives
        // "... OR category in (?,?)", argCount 4, and the categories bound at positions 3 and 4.
        // An empty list gives "in ()", which SQLite treats as matching nothing.
        androidx.room.util.StringUtil.appendPlaceholders(builder, size);
        builder.append(")");
        String sql = builder.toString();
        // Two LIKE arguments plus one argument per category; acquire needs this count to size the
        // query's argument slots.
        int argCount = size + 2;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, argCount);
        // A null pattern is bound as NULL to both LIKE tests, and LIKE NULL is never true, so only
        // the category test can then match.
        if (pattern == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, pattern);
        }
        if (pattern == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, pattern);
        }
        // Category placeholders follow the two LIKE arguments
        int index = 3;
        for (Category category : list) {
            // A category that maps to a null id is bound as NULL, and since NULL never equals any
            // value inside an IN list, that entry can never match a row.
            Integer categoryId = this.categoryConverter.toCategoryId(category);
            if (categoryId == null) {
                query.bindNull(index);
            } else {
                query.bindLong(index, categoryId.intValue());
            }
            index++;
        }
        this.database.assertNotSuspendingTransaction();
        // The result is built from a single cursor pass; the finally block closes the cursor and
        // then returns the query to Room's pool.
        Cursor cursor = androidx.room.util.DBUtil.query(this.database, query, false, null);
        try {
            int phoneNumberIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "phone_number");
            int nameIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int categoryIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "category");
            int cityIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "city");
            int stateIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "state");
            int reportedIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "reported");
            int updatedIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "updated_ts");
            // No matching rows give an empty list.
            ArrayList<IdentityEntity> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String phoneNumber = cursor.isNull(phoneNumberIndex) ? null : cursor.getString(phoneNumberIndex);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                Integer categoryId = cursor.isNull(categoryIndex) ? null : Integer.valueOf(cursor.getInt(categoryIndex));
                Category category = this.categoryConverter.toCategory(categoryId);
                String city = cursor.isNull(cityIndex) ? null : cursor.getString(cityIndex);
                String state = cursor.isNull(stateIndex) ? null : cursor.getString(stateIndex);
                Integer reportedCategoryId = cursor.isNull(reportedIndex) ? null : Integer.valueOf(cursor.getInt(reportedIndex));
                // The constructor arguments follow the table's column order; reported is decoded
                // with the same converter as category.
                arrayList.add(new IdentityEntity(phoneNumber, name, category, city, state, this.categoryConverter.toCategory(reportedCategoryId), cursor.getLong(updatedIndex)));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // com.zaltevo.cccf.database.identity.IdentityDao
    public void insert(IdentityEntity identityEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        // endTransaction() runs from finally even if the insert throws. setTransactionSuccessful() is reached only after the row was
        // written.
        try {
            this.insertionAdapter.insert(identityEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.zaltevo.cccf.database.identity.IdentityDao
    public kotlinx.coroutines.flow.Flow<IdentityEntity> observeByPhoneNumber(String phoneNumber) {
        // Acquired once for the life of the Flow and reused by each re-run of call(); it is
        // released only in finalize.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM identity WHERE phone_number = ?", 1);
        // A null phone number is bound as NULL, and phone_number = NULL never matches, so the Flow
        // then emits null.
        if (phoneNumber == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, phoneNumber);
        }
        // Room watches the identity table and runs call() again after each change to it, emitting
        // the current row or null each time.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"identity"}, new Callable<IdentityEntity>() {
            @Override // java.lang.Object
            public void finalize() {
                query.release();
            }

            @Override // java.util.concurrent.Callable
            public IdentityEntity call() throws Exception {
                // Only the cursor is closed in the finally block here, because the query has to
                // survive for later emissions.
                Cursor cursor = androidx.room.util.DBUtil.query(IdentityDaoImpl.this.database, query, false, null);
                try {
                    int phoneNumberIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "phone_number");
                    int nameIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int categoryIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "category");
                    int cityIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "city");
                    int stateIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "state");
                    int reportedIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "reported");
                    int updatedIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "updated_ts");
                    // Only the first matching row is used; if there is none, null is emitted
                    // instead of an entity.
                    if (cursor.moveToFirst()) {
                        String storedPhoneNumber = cursor.isNull(phoneNumberIndex) ? null : cursor.getString(phoneNumberIndex);
                        String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                        Integer categoryId = cursor.isNull(categoryIndex) ? null : Integer.valueOf(cursor.getInt(categoryIndex));
                        Category category = IdentityDaoImpl.this.categoryConverter.toCategory(categoryId);
                        String city = cursor.isNull(cityIndex) ? null : cursor.getString(cityIndex);
                        String state = cursor.isNull(stateIndex) ? null : cursor.getString(stateIndex);
                        Integer reportedCategoryId = cursor.isNull(reportedIndex) ? null : Integer.valueOf(cursor.getInt(reportedIndex));
                        return new IdentityEntity(storedPhoneNumber, name, category, city, state, IdentityDaoImpl.this.categoryConverter.toCategory(reportedCategoryId), cursor.getLong(updatedIndex));
                    }
                    return null;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    @Override // com.zaltevo.cccf.database.identity.IdentityDao
    public IdentityEntity findByPhoneNumber(String phoneNumber) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM identity WHERE phone_number = ?", 1);
        if (phoneNumber == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, phoneNumber);
        }
        this.database.assertNotSuspendingTransaction();
        IdentityEntity identityEntity = null;
        Cursor cursor = androidx.room.util.DBUtil.query(this.database, query, false, null);
        try {
            int phoneNumberIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "phone_number");
            int nameIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int categoryIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "category");
            int cityIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "city");
            int stateIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "state");
            int reportedIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "reported");
            int updatedIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "updated_ts");
            // If no row matches, identityEntity keeps its initial null, so the caller gets null.
            if (cursor.moveToFirst()) {
                String storedPhoneNumber = cursor.isNull(phoneNumberIndex) ? null : cursor.getString(phoneNumberIndex);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                Integer categoryId = cursor.isNull(categoryIndex) ? null : Integer.valueOf(cursor.getInt(categoryIndex));
                Category category = this.categoryConverter.toCategory(categoryId);
                String city = cursor.isNull(cityIndex) ? null : cursor.getString(cityIndex);
                String state = cursor.isNull(stateIndex) ? null : cursor.getString(stateIndex);
                Integer reportedCategoryId = cursor.isNull(reportedIndex) ? null : Integer.valueOf(cursor.getInt(reportedIndex));
                identityEntity = new IdentityEntity(storedPhoneNumber, name, category, city, state, this.categoryConverter.toCategory(reportedCategoryId), cursor.getLong(updatedIndex));
            }
            return identityEntity;
        } finally {
            // The cursor is closed before the query is released, and both happen even if decoding
            // a column throws.
            cursor.close();
            query.release();
        }
    }
}
