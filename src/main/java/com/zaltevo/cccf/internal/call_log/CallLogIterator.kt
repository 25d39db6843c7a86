/*
 * Walks the device call log newest first, over at most 100 calls dated at or after since, and
 * turns each row into a NativeCallLogInfo. The query runs once in the constructor, which throws
 * IllegalStateException if call log permission is missing or the query returns null. next and
 * previous move one position and build a row only the first time it is reached, keeping it in
 * entries for later visits. The caller must close the iterator to release the cursor.
 */
package com.zaltevo.cccf.internal.call_log

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.provider.CallLog
import com.zaltevo.cccf.util.NumberUtils
import com.zaltevo.cccf_models.domain.model.calllog.CallLogDisposition
import com.zaltevo.focore.commonandroid.util.Permission
import java.io.Closeable

class CallLogIterator(context: Context, since: Long) : Closeable, ListIterator<NativeCallLogInfo> {
  private val cursor: Cursor
  private val numberColumn: Int
  private val nameColumn: Int
  private val dateColumn: Int
  private val typeColumn: Int
  private val entries = mutableListOf<NativeCallLogInfo>()
  /**
   * Starts before the first row, so the first next() reads row 0.
   */
  private var position = -1

  init {
    val fields = arrayOf(
      CallLog.Calls.NUMBER,
      CallLog.Calls.CACHED_NAME,
      CallLog.Calls.DATE,
      CallLog.Calls.TYPE
    )

    val queryArgs = Bundle().apply {
      putString(ContentResolver.QUERY_ARG_SQL_SELECTION, "${CallLog.Calls.DATE} >= ?")
      putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, arrayOf("$since"))
      putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(CallLog.Calls.DATE))
      putStringArray(ContentResolver.QUERY_ARG_SORT_DIRECTION, arrayOf("DESC"))
      putInt(ContentResolver.QUERY_ARG_LIMIT, 100)
    }

    if (!Permission.ReadCallLog.isGranted(context)) {
      throw IllegalStateException("No call log permission")
    }

    cursor = context.contentResolver.query(
      CallLog.Calls.CONTENT_URI,
      fields,
      queryArgs,
      null,
    ) ?: throw IllegalStateException("Cursor query failed")

    numberColumn = cursor.getColumnIndex(CallLog.Calls.NUMBER)
    nameColumn = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME)
    dateColumn = cursor.getColumnIndex(CallLog.Calls.DATE)
    typeColumn = cursor.getColumnIndex(CallLog.Calls.TYPE)
  }

  private fun loadEntry(): NativeCallLogInfo {
    // Because position moves one step at a time from -1, entries always holds rows 0 to size-1,
    // and a position equal to size is the next unread row.
    return if (entries.size > position) {
      entries[position]
    } else {
      cursor.moveToPosition(position)

      val phoneNumber = NumberUtils.cleanNumber(cursor.getString(numberColumn))
      val name = if (!cursor.isNull(nameColumn)) cursor.getString(nameColumn) else null
      val time = cursor.getLong(dateColumn)
      val disposition = CallLogDisposition.fromCallLogType(cursor.getInt(typeColumn))

      NativeCallLogInfo(phoneNumber, name, time, disposition)
        .also { entries.add(it) }
    }
  }

  override fun close() {
    cursor.close()
  }

  /**
   * With 3 rows, positions -1, 0 and 1 report true, and 2, the last row, reports false.
   */
  override fun hasNext(): Boolean = position < cursor.count - 1

  override fun hasPrevious(): Boolean = position > 0

  override fun next(): NativeCallLogInfo {
    ++position
    return loadEntry()
  }

  override fun nextIndex(): Int = position + 1

  override fun previous(): NativeCallLogInfo {
    --position
    return loadEntry()
  }

  override fun previousIndex(): Int = position - 1
}
