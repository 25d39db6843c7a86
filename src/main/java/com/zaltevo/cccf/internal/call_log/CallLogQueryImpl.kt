/*
 * Answers frequent-caller questions from the device call log, counting only outgoing calls made in
 * the last 30 days. getFrequentNumbers scans all such calls and counts each cleaned, valid number.
 * isFrequentCaller asks the call log's filter URI for one number and counts the matching rows.
 * Both go through queryCallLog, which logs any thrown error and returns null, and both answer
 * empty or false when call log permission is missing.
 */
package com.zaltevo.cccf.internal.call_log

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.CallLog
import com.zaltevo.cccf.util.NumberUtils
import com.zaltevo.focore.commonandroid.util.Permission
import com.zaltevo.logr.Logger2
import java.util.Calendar
import java.util.Date

object CallLogQueryImpl : CallLogQuery {
    @JvmStatic
    private val CALL_LOG_URI = CallLog.Calls.CONTENT_URI

    @JvmStatic
    private val CALL_LOG_FILTER_URI = CallLog.Calls.CONTENT_FILTER_URI

    @JvmStatic
    private val NUMBER_PROJECTION = arrayOf(CallLog.Calls.NUMBER)

    /**
     * Built on each access, so the cutoff is 30 days before each query. Only outgoing calls
     * match, for both queries.
     */
    @JvmStatic
    private val FREQUENT_QUERY_ARGS: Bundle get() = Bundle().apply {
        // Outgoing calls of the last 30 days
        val calendar = Calendar.getInstance().apply {
            time = Date()
            // Subtracting days through Calendar rolls across month and year ends, e.g. 10 March
            // goes back to 8 February in a non-leap year.
            add(Calendar.DAY_OF_MONTH, -30)
        }

        val cutoffTimestamp = "${calendar.timeInMillis}"

        // The cutoff is strict, so a call made exactly 30 days ago to the millisecond is left out.
        putString(
            ContentResolver.QUERY_ARG_SQL_SELECTION,
            "${CallLog.Calls.DATE} > ? AND ${CallLog.Calls.TYPE} == ?"
        )
        putStringArray(
            ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
            arrayOf(cutoffTimestamp, "${CallLog.Calls.OUTGOING_TYPE}")
        )
    }

    override fun getFrequentNumbers(context: Context): List<String> {
        if (!Permission.ReadCallLog.isGranted(context)) {
            return emptyList()
        }

        val countMap = HashMap<String, Int>()
        queryCallLog(context.contentResolver, null)
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndex(CallLog.Calls.NUMBER)
                    do {
                        val phoneNumber = cursor.getString(columnIndex)?.let(NumberUtils::cleanNumber)
                        if (phoneNumber != null && NumberUtils.isValidCallerNumber(phoneNumber)) {
                            countMap[phoneNumber] = countMap.getOrDefault(phoneNumber, 0) + 1
                        }
                    } while (cursor.moveToNext())
                }
            }

        // A number needs two or more outgoing calls, e.g. A, A, B yields only A; the order follows
        // the HashMap, not the call dates.
        return countMap
            .filterValues { count -> count >= 2 }
            .keys
            .toList()
    }

    override fun isFrequentCaller(context: Context, number: String): Boolean {
        if (!NumberUtils.isValidCallerNumber(number)) {
            // It is not a phone number. No reason to try
            return false
        }

        // Check for frequent caller.
        return when {
            !Permission.ReadCallLog.isGranted(context) -> {
                Logger2.instance.warn("Contact permission not granted.")
                false
            }
            else -> {
                val contentResolver = context.contentResolver
                // Remove beginning +1
                val filterString = number.let {
                    when {
                        // Numbers starting with a non-digit lose every leading + and 1, e.g.
                        // +15551234 becomes 5551234; numbers starting with a digit are passed on
                        // unchanged.
                        it.first().isDigit() -> number
                        else -> it.dropWhile {
                            it == '+' || it == '1'
                        }
                    }
                }

                // A null cursor from a failed query counts as not frequent.
                queryCallLog(contentResolver, filterString)?.use { cursor ->
                    cursor.count >= 2
                } ?: false
            }
        }
    }

    private fun queryCallLog(resolver: ContentResolver, number: String?): Cursor? {
        return try {
            // Null selects the whole call log; otherwise the number is appended to the filter URI.
            val uri = if (number == null) CALL_LOG_URI else Uri.withAppendedPath(CALL_LOG_FILTER_URI, number)
            resolver.query(
                uri,
                NUMBER_PROJECTION,
                FREQUENT_QUERY_ARGS,
                null
            )
        } catch (ex: Throwable) {
            Logger2.instance.error(ex)
            null
        }
    }
}
