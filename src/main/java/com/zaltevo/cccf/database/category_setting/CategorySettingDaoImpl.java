/*
 * Reads and writes rows of cccf_category_disposition, each holding a category, a disposition and
 * an ordinal, and converts between CategorySettingEntity and column values. Both insert methods
 * use one EntityInsertionAdapter whose INSERT OR REPLACE statement overwrites a row that clashes
 * with a uniqueness constraint instead of failing. Reads come as a single lookup by category, a
 * blocking list ordered by ordinal, and a Flow that re-runs the same ordered query whenever Room
 * reports a change to the table. The two converter fields serve both the write binding and every
 * read path, so their write and read formats must stay matched.
 */
package com.zaltevo.cccf.database.category_setting;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zaltevo.cccf.database.type_converters.ConverterModule;
import com.zaltevo.cccf.database.type_converters.DispositionConverter;
import com.zaltevo.cccf_models.domain.model.category.Category;
import com.zaltevo.cccf_models.domain.model.disposition.Disposition;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CategorySettingDaoImpl implements CategorySettingDao {
    public final RoomDatabase database;
    /**
     * Built once in the constructor and shared by insert and insertAll; its bind method turns one
     * entity into the three statement arguments.
     */
    public final EntityInsertionAdapter<CategorySettingEntity> insertionAdapter;
    /**
     * Maps Category to an Integer id for binding and back again when reading; a null from
     * toCategoryId is stored as NULL.
     */
    public final ConverterModule categoryConverter = new ConverterModule();
    /**
     * formatDisposition produces the stored text on writes and parseDisposition reads it back, so
     * these two must stay inverse to each other.
     */
    public final DispositionConverter dispositionConverter = new DispositionConverter();

    public CategorySettingDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<CategorySettingEntity>(database) {
            @Override // EntityInsertionAdapter
            public String createQuery() {
                // The order of the column list fixes the bind positions used below: 1 for
                // category, 2 for disposition, 3 for ordinal.
                return "INSERT OR REPLACE INTO `cccf_category_disposition` (`category`,`disposition`,`ordinal`) VALUES (?,?,?)";
            }

            @Override // EntityInsertionAdapter
            public void bind(SupportSQLiteStatement statement, CategorySettingEntity categorySettingEntity) {
                // A category that the converter maps to null is written as NULL instead of being
                // rejected.
                Integer categoryId = CategorySettingDaoImpl.this.categoryConverter.toCategoryId(categorySettingEntity.category);
                if (categoryId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, categoryId.intValue());
                }
                String formatDisposition = CategorySettingDaoImpl.this.dispositionConverter.formatDisposition(categorySettingEntity.disposition);
                if (formatDisposition == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, formatDisposition);
                }
                // ordinal is a primitive int, so it is bound with no null check.
                statement.bindLong(3, categorySettingEntity.ordinal);
            }
        };
        new AtomicBoolean(false);
    }

    @Override // com.zaltevo.cccf.database.category_setting.CategorySettingDao
    public void insertAll(List<CategorySettingEntity> list) {
        // Both checks run before the transaction opens and throw if called on the main thread or
        // while a suspending transaction is active.
        this.database.assertNotSuspendingTransaction();
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        // endTransaction() sits in finally, so it runs whether the batch succeeds or throws. setTransactionSuccessful() is reached
        // only after every entity in the list was written.
        try {
            // An empty list writes nothing, and the transaction is still marked successful and
            // ended.
            this.insertionAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.zaltevo.cccf.database.category_setting.CategorySettingDao
    public CategorySettingEntity findByCategory(Category category) {
        // The query comes from Room's shared pool; the finally block releases it after closing the
        // cursor.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM  cccf_category_disposition WHERE category = ?", 1);
        Integer categoryId = this.categoryConverter.toCategoryId(category);
        // For a null category id the argument is bound as NULL, and because category = NULL is
        // never true in SQL, the lookup then returns null.
        if (categoryId == null) {
            query.bindNull(1);
        } else {
            query.bindLong(1, categoryId.intValue());
        }
        this.database.assertNotSuspendingTransaction();
        CategorySettingEntity categorySettingEntity = null;
        Cursor cursor = androidx.room.util.DBUtil.query(this.database, query, false, null);
        try {
            int categoryIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "category");
            int dispositionIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "disposition");
            int ordinalIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "ordinal");
            // Only the first matching row is read; if there is none, the method returns null.
            if (cursor.moveToFirst()) {
                Integer storedCategoryId = cursor.isNull(categoryIndex) ? null : Integer.valueOf(cursor.getInt(categoryIndex));
                Category storedCategory = this.categoryConverter.toCategory(storedCategoryId);
                String dispositionText = cursor.isNull(dispositionIndex) ? null : cursor.getString(dispositionIndex);
                categorySettingEntity = new CategorySettingEntity(storedCategory, this.dispositionConverter.parseDisposition(dispositionText), cursor.getInt(ordinalIndex));
            }
            return categorySettingEntity;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // com.zaltevo.cccf.database.category_setting.CategorySettingDao
    public kotlinx.coroutines.flow.Flow<List<CategorySettingEntity>> observeAll() {
        // This query is acquired once and reused by every re-run of call(), so it is released only
        // in finalize and not after each read.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM  cccf_category_disposition ORDER BY ordinal", 0);
        // The table name array tells Room which table to watch; each change to
        // cccf_category_disposition makes the Flow run call() again and emit a fresh list.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"cccf_category_disposition"}, new Callable<List<CategorySettingEntity>>() {
            @Override // java.lang.Object
            public void finalize() {
                query.release();
            }

            @Override // java.util.concurrent.Callable
            public List<CategorySettingEntity> call() throws Exception {
                // Only the cursor is closed in the finally block below; the query is kept because
                // later emissions run it again.
                Cursor cursor = androidx.room.util.DBUtil.query(CategorySettingDaoImpl.this.database, query, false, null);
                try {
                    int categoryIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "category");
                    int dispositionIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "disposition");
                    int ordinalIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "ordinal");
                    // An empty table emits an empty list.
                    ArrayList<CategorySettingEntity> arrayList = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Integer categoryId = cursor.isNull(categoryIndex) ? null : Integer.valueOf(cursor.getInt(categoryIndex));
                        Category category = CategorySettingDaoImpl.this.categoryConverter.toCategory(categoryId);
                        String dispositionText = cursor.isNull(dispositionIndex) ? null : cursor.getString(dispositionIndex);
                        Disposition parseDisposition = CategorySettingDaoImpl.this.dispositionConverter.parseDisposition(dispositionText);
                        arrayList.add(new CategorySettingEntity(category, parseDisposition, cursor.getInt(ordinalIndex)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    @Override // com.zaltevo.cccf.database.category_setting.CategorySettingDao
    public void insert(CategorySettingEntity categorySettingEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        // Same write pattern as insertAll, for one entity: endTransaction() always runs, setTransactionSuccessful() only after a
        // successful insert.
        try {
            // With OR REPLACE, saving a setting whose key already exists replaces the stored row.
            this.insertionAdapter.insert(categorySettingEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.zaltevo.cccf.database.category_setting.CategorySettingDao
    public List<CategorySettingEntity> getAll() {
        // Blocking counterpart of observeAll: same SQL and the same row decoding, but it runs once
        // and releases the query when it finishes.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM  cccf_category_disposition ORDER BY ordinal", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = androidx.room.util.DBUtil.query(this.database, query, false, null);
        try {
            int categoryIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "category");
            int dispositionIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "disposition");
            int ordinalIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "ordinal");
            ArrayList<CategorySettingEntity> arrayList = new ArrayList<>(cursor.getCount());
            // Rows arrive in ascending ordinal order, and the list keeps that order.
            while (cursor.moveToNext()) {
                Integer categoryId = cursor.isNull(categoryIndex) ? null : Integer.valueOf(cursor.getInt(categoryIndex));
                Category category = this.categoryConverter.toCategory(categoryId);
                String dispositionText = cursor.isNull(dispositionIndex) ? null : cursor.getString(dispositionIndex);
                arrayList.add(new CategorySettingEntity(category, this.dispositionConverter.parseDisposition(dispositionText), cursor.getInt(ordinalIndex)));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
