/*
 * Implements CallLogDao by hand against a RoomDatabase. Each method builds its SQL, binds
 * arguments from index 1 in the order of the ? marks, runs the query and maps cursor columns by
 * name into CallLogInfoEntity or CallLogInfoView. Writes go through reusable adapters or a shared
 * statement inside a transaction, and each blocking read closes its cursor and releases its
 * statement in finally. Dispositions are written as the enum name and read back through
 * dispositionConverter, and categories are read through categoryConverter. Paged and observed
 * queries keep their bound statement past the call, because later loads reuse it.
 */
package com.zaltevo.cccf.database.calllog

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.paging.DataSource
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.zaltevo.cccf.database.type_converters.ConverterModule
import com.zaltevo.cccf.database.type_converters.DispositionConverter
import com.zaltevo.cccf_models.domain.model.calllog.CallLogDisposition
import com.zaltevo.cccf_models.domain.model.category.Category
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("unused")
class RoomCallLogDao(
    database: RoomDatabase,
) : CallLogDao {

    /**
     * Turns the stored disp string back into a CallLogDisposition on every read path; writes bind
     * the enum name directly, without this converter.
     */
    @JvmField val dispositionConverter = DispositionConverter()
    /**
     * Maps the nullable integer category column of call_logs_view to a Category.
     */
    @JvmField val categoryConverter = ConverterModule()
    /**
     * Every query, transaction and adapter in this class runs against this database.
     */
    private val __db: RoomDatabase = database
    /**
     * Reusable INSERT OR REPLACE statement for call_logs_entity, shared by insert and insertAll.
     */
    private val __insertionAdapterOfCallLogInfoEntity: EntityInsertionAdapter<CallLogInfoEntity> =
        object : EntityInsertionAdapter<CallLogInfoEntity>(database) {
            override fun createQuery(): String =
                "INSERT OR REPLACE INTO `call_logs_entity` (`time`,`number`,`disp`,`tll`,`lookup_id`,`native`) VALUES (?,?,?,?,?,?)"

            // Binds the six values in the order of the column list in createQuery, so the two have
            // to change together; for example an entity with time 1000 binds 1000 at index 1 and
            // its number at index 2.
            override fun bind(statement: SupportSQLiteStatement, entity: CallLogInfoEntity) {
                statement.bindLong(1, entity.time)
                val _tmpPhoneNumber: String = entity.phoneNumber
                statement.bindString(2, _tmpPhoneNumber)
                // The enum name is the same form getPagedByDisposition binds, so its disp = ?
                // filter matches rows written here.
                val _tmpDisposition: String = entity.disposition.name
                statement.bindString(3, _tmpDisposition)
                statement.bindLong(4, entity.ttl)
                statement.bindLong(5, entity.lookupId)
                // Stored as 1 or 0, which is what the native = 1 filter in getLastNativeTime
                // matches.
                val _tmp: Int = if (entity.isNative) 1 else 0
                statement.bindLong(6, _tmp.toLong())
            }
        }

    /**
     * Deletes by the composite key alone, so an entity matches a stored row even if its
     * disposition, ttl or other fields differ.
     */
    private val __deletionAdapterOfCallLogInfoEntity: EntityDeletionOrUpdateAdapter<CallLogInfoEntity> =
        object : EntityDeletionOrUpdateAdapter<CallLogInfoEntity>(database) {
            override fun createQuery(): String =
                "DELETE FROM `call_logs_entity` WHERE `time` = ? AND `number` = ?"

            // Binds time and then number, in the order of the two ? marks in the WHERE clause.
            override fun bind(statement: SupportSQLiteStatement, entity: CallLogInfoEntity) {
                statement.bindLong(1, entity.time)
                val _tmpPhoneNumber: String = entity.phoneNumber
                statement.bindString(2, _tmpPhoneNumber)
            }
        }

    init {
        AtomicBoolean(false)
    }

    /**
     * Shared prepared statement for deleteOldest; each acquire has to be paired with a release so
     * that the statement can be reused.
     */
    private val __preparedStmtOfDeleteOldest: SharedSQLiteStatement =
        object : SharedSQLiteStatement(database) {
            override fun createQuery(): String =
                "DELETE FROM call_logs_entity WHERE rowId NOT IN (SELECT rowId FROM call_logs_entity ORDER BY time DESC LIMIT ?)"
        }

    /**
     * Blocking check for whether any call-log row has the given number.
     */
    override fun hasNumber(phoneNumber: String?): Boolean {
        val _sql: String = "SELECT EXISTS(SELECT 1 FROM call_logs_entity WHERE number = ? LIMIT 1);"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex: Int = 1
        // A null number binds SQL NULL; number = NULL is never true, so the query yields 0 and the
        // method returns false.
        if (phoneNumber == null) {
            _statement.bindNull(_argIndex)
        } else {
            _statement.bindString(_argIndex, phoneNumber)
        }
        // Fails fast if this blocking query is called inside a suspending transaction.
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            val _result: Boolean
            // EXISTS always returns one row holding 1 or 0, which _tmp != 0 turns into the
            // boolean; the else branch covers only an empty cursor.
            if (_cursor.moveToFirst()) {
                val _tmp: Int = _cursor.getInt(0)
                _result = _tmp != 0
            } else {
                _result = false
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Returns a Flow that runs the query when it is collected and again each time Room reports a
     * change to the tables behind call_logs_view, emitting the whole list each time.
     */
    override fun observeCallLogs(limit: Int): Flow<List<CallLogInfoView>> {
        val _sql: String = "SELECT * FROM call_logs_view LIMIT ?"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex: Int = 1
        // The limit is bound only once, so every emission of this flow uses the same limit.
        _statement.bindLong(_argIndex, limit.toLong())
        // The false argument means each rerun is not wrapped in a transaction.
        return CoroutinesRoom.createFlow(__db, false, arrayOf("call_logs_view"), object : Callable<List<CallLogInfoView>> {
            override fun call(): List<CallLogInfoView> {
                val _cursor: Cursor = query(__db, _statement, false, null)
                try {
                    // Column indexes are looked up by name, so the order of columns in the view
                    // does not matter, but a missing column throws.
                    val _cursorIndexOfTime: Int = getColumnIndexOrThrow(_cursor, "time")
                    val _cursorIndexOfPhoneNumber: Int = getColumnIndexOrThrow(_cursor, "phone_number")
                    val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
                    val _cursorIndexOfCategory: Int = getColumnIndexOrThrow(_cursor, "category")
                    val _cursorIndexOfDisposition: Int = getColumnIndexOrThrow(_cursor, "disp")
                    val _cursorIndexOfTtl: Int = getColumnIndexOrThrow(_cursor, "tll")
                    // Sized from the row count up front, so adding rows does not grow the list.
                    val _result: MutableList<CallLogInfoView> = ArrayList(_cursor.getCount())
                    while (_cursor.moveToNext()) {
                        val _item: CallLogInfoView
                        val _tmpTime: Long
                        _tmpTime = _cursor.getLong(_cursorIndexOfTime)
                        val _tmpPhoneNumber: String
                        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber)
                        val _tmpName: String?
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName)
                        }
                        val _tmpCategory: Category
                        val _tmp: Int?
                        if (_cursor.isNull(_cursorIndexOfCategory)) {
                            _tmp = null
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfCategory)
                        }
                        _tmpCategory = categoryConverter.toCategory(_tmp)!!
                        val _tmpDisposition: CallLogDisposition
                        val _tmp_1: String?
                        if (_cursor.isNull(_cursorIndexOfDisposition)) {
                            _tmp_1 = null
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfDisposition)
                        }
                        _tmpDisposition = dispositionConverter.toCallLogDisposition(_tmp_1)!!
                        val _tmpTtl: Long
                        _tmpTtl = _cursor.getLong(_cursorIndexOfTtl)
                        _item = CallLogInfoView(_tmpTime,_tmpPhoneNumber,_tmpName,_tmpCategory,_tmpDisposition,_tmpTtl)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    // Only the cursor is closed here, because every rerun of the flow reuses the
                    // statement.
                    _cursor.close()
                }
            }

            // Releases the shared statement only when this Callable is garbage-collected, because
            // the statement stays in use for as long as the flow can emit.
            protected fun finalize() {
                _statement.release()
            }
        })
    }

    /**
     * Reads every stored row, newest time first, into full entities that include lookup_id and
     * native.
     */
    override fun getAllEntries(): List<CallLogInfoEntity> {
        val _sql: String = "SELECT * FROM call_logs_entity ORDER BY time DESC"
        // The query has no arguments, so nothing is bound.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            val _cursorIndexOfTime: Int = getColumnIndexOrThrow(_cursor, "time")
            val _cursorIndexOfPhoneNumber: Int = getColumnIndexOrThrow(_cursor, "number")
            val _cursorIndexOfDisposition: Int = getColumnIndexOrThrow(_cursor, "disp")
            val _cursorIndexOfTtl: Int = getColumnIndexOrThrow(_cursor, "tll")
            val _cursorIndexOfLookupId: Int = getColumnIndexOrThrow(_cursor, "lookup_id")
            val _cursorIndexOfIsNative: Int = getColumnIndexOrThrow(_cursor, "native")
            val _result: MutableList<CallLogInfoEntity> = ArrayList(_cursor.getCount())
            while (_cursor.moveToNext()) {
                val _item: CallLogInfoEntity
                val _tmpTime: Long
                _tmpTime = _cursor.getLong(_cursorIndexOfTime)
                val _tmpPhoneNumber: String
                _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber)
                val _tmpDisposition: CallLogDisposition
                val _tmp: String?
                if (_cursor.isNull(_cursorIndexOfDisposition)) {
                    _tmp = null
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfDisposition)
                }
                _tmpDisposition = dispositionConverter.toCallLogDisposition(_tmp)!!
                val _tmpTtl: Long
                _tmpTtl = _cursor.getLong(_cursorIndexOfTtl)
                val _tmpLookupId: Long
                _tmpLookupId = _cursor.getLong(_cursorIndexOfLookupId)
                val _tmpIsNative: Boolean
                val _tmp_1: Int
                // native holds 1 or 0, and any non-zero value reads back as true.
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsNative)
                _tmpIsNative = _tmp_1 != 0
                _item = CallLogInfoEntity(_tmpTime,_tmpPhoneNumber,_tmpDisposition,_tmpTtl,_tmpLookupId,_tmpIsNative)
                _result.add(_item)
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Runs the single insert in its own transaction: setTransactionSuccessful marks it for commit
     * at endTransaction, and an exception skips that mark so the insert rolls back.
     */
    override fun insert(extentionEntity: CallLogInfoEntity) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfCallLogInfoEntity.insert(extentionEntity)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Binds the disposition and limit once, and each create() builds a new CallLogPagingSourceTwo
     * over that same statement, so a refreshed source keeps the same filter and cap.
     */
    override fun getPagedByDisposition(
        disposition: CallLogDisposition,
        limit: Int,
    ): DataSource.Factory<Int, CallLogInfoView> {
        val _sql: String = "SELECT * FROM call_logs_view WHERE disp = ? LIMIT ?"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 2)
        var _argIndex: Int = 1
        // Bound as the enum name, which is the form the insertion adapter writes.
        val _tmp: String = disposition.name
        _statement.bindString(_argIndex, _tmp)
        _argIndex = 2
        _statement.bindLong(_argIndex, limit.toLong())
        return object : DataSource.Factory<Int, CallLogInfoView>() {
            // Hands this DAO, the database, the bound statement and the view name call_logs_view
            // to the paging source.
            override fun create() = CallLogPagingSourceTwo(
                this@RoomCallLogDao,
                __db,
                _statement,
                false,
                true,
                "call_logs_view"
            )
        }
    }

    /**
     * Gets the latest native time; e.g. native rows at times 100 and 250 with a non-native row at
     * 300 give 250.
     */
    override fun getLastNativeTime(): Long? {
        val _sql: String = "SELECT MAX(time) FROM call_logs_entity WHERE native = 1 AND time IS NOT NULL"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            val _result: Long?
            if (_cursor.moveToFirst()) {
                val _tmp: Long?
                if (_cursor.isNull(0)) {
                    _tmp = null
                } else {
                    _tmp = _cursor.getLong(0)
                }
                _result = _tmp
            } else {
                _result = null
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Inserts the whole list in one transaction, so a failure partway rolls back every row; an
     * entity whose time and number repeat an earlier one replaces it, and the last one in the list
     * wins.
     */
    override fun insertAll(extentionEntitys: List<CallLogInfoEntity>) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfCallLogInfoEntity.insert(extentionEntitys)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Works like getPagedByDisposition without the disp filter, but it builds a
     * CallLogPagingSource; the SQL has no ORDER BY, so rows come in whatever order SQLite reads
     * the view.
     */
    override fun getPaged(limit: Int): DataSource.Factory<Int, CallLogInfoView> {
        val _sql: String = "SELECT * FROM call_logs_view LIMIT ?"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex: Int = 1
        _statement.bindLong(_argIndex, limit.toLong())
        return object : DataSource.Factory<Int, CallLogInfoView>() {
            override fun create() = CallLogPagingSource(
                this@RoomCallLogDao,
                __db,
                _statement,
                false,
                true,
                "call_logs_view"
            )
        }
    }

    /**
     * Keeps the limit newest rows by time and deletes the rest, returning the count removed; e.g.
     * 120 rows with limit 100 deletes the 20 oldest and returns 20, limit 0 deletes every row, and
     * a negative limit means no limit in SQLite, so nothing is deleted.
     */
    override fun deleteOldest(limit: Int): Int {
        __db.assertNotSuspendingTransaction()
        // The limit is bound before the transaction opens, and the outer finally releases the
        // statement even if the transaction throws.
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteOldest.acquire()
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, limit.toLong())
        try {
            __db.beginTransaction()
            try {
                // executeUpdateDelete returns the number of rows this statement removed.
                val _result: Int = _stmt.executeUpdateDelete()
                __db.setTransactionSuccessful()
                return _result
            } finally {
                __db.endTransaction()
            }
        } finally {
            __preparedStmtOfDeleteOldest.release(_stmt)
        }
    }

    /**
     * Returns view rows for one number with a time strictly after the given one, at most limit of
     * them in no set order; e.g. time 1000 leaves out a call at exactly 1000.
     */
    override fun getRecentForNumber(
        phoneNumber: String,
        time: Long,
        limit: Int,
    ): List<CallLogInfoView> {
        val _sql: String = "SELECT * FROM call_logs_view WHERE phone_number = ? AND time > ? LIMIT ? "
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 3)
        var _argIndex: Int = 1
        _statement.bindString(_argIndex, phoneNumber)
        _argIndex = 2
        _statement.bindLong(_argIndex, time)
        _argIndex = 3
        _statement.bindLong(_argIndex, limit.toLong())
        // Fails fast if this blocking query is called inside a suspending transaction.
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            val _cursorIndexOfTime: Int = getColumnIndexOrThrow(_cursor, "time")
            val _cursorIndexOfPhoneNumber: Int = getColumnIndexOrThrow(_cursor, "phone_number")
            val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
            val _cursorIndexOfCategory: Int = getColumnIndexOrThrow(_cursor, "category")
            val _cursorIndexOfDisposition: Int = getColumnIndexOrThrow(_cursor, "disp")
            val _cursorIndexOfTtl: Int = getColumnIndexOrThrow(_cursor, "tll")
            val _result: MutableList<CallLogInfoView> = ArrayList(_cursor.getCount())
            while (_cursor.moveToNext()) {
                val _item: CallLogInfoView
                val _tmpTime: Long
                _tmpTime = _cursor.getLong(_cursorIndexOfTime)
                val _tmpPhoneNumber: String
                _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber)
                val _tmpName: String?
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName)
                }
                val _tmpCategory: Category
                val _tmp: Int?
                if (_cursor.isNull(_cursorIndexOfCategory)) {
                    _tmp = null
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfCategory)
                }
                // Handles a NULL category the same way observeCallLogs does: a number with no
                // offender_table row passes null to the converter, and the !! throws if the
                // converter also returns null.
                _tmpCategory = categoryConverter.toCategory(_tmp)!!
                val _tmpDisposition: CallLogDisposition
                val _tmp_1: String?
                if (_cursor.isNull(_cursorIndexOfDisposition)) {
                    _tmp_1 = null
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfDisposition)
                }
                _tmpDisposition = dispositionConverter.toCallLogDisposition(_tmp_1)!!
                val _tmpTtl: Long
                _tmpTtl = _cursor.getLong(_cursorIndexOfTtl)
                _item = CallLogInfoView(_tmpTime,_tmpPhoneNumber,_tmpName,_tmpCategory,_tmpDisposition,_tmpTtl)
                _result.add(_item)
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Deletes each entity by time and number in one transaction; an entity that matches no row
     * removes nothing and raises no error, and an empty list changes nothing.
     */
    override fun deleteAll(extensionEntities: List<CallLogInfoEntity>) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __deletionAdapterOfCallLogInfoEntity.handleMultiple(extensionEntities)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }
}
