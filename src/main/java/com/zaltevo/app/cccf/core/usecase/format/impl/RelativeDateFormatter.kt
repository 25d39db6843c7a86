/*
 * Turns epoch-millisecond timestamps into short texts relative to the current clock. formatTime
 * gives a compact form chosen by year, week and day distance. formatDate gives a fuller text with
 * a localized today or yesterday prefix. Times are lowercased, so "PM" shows as "pm".
 */
package com.zaltevo.app.cccf.core.usecase.format.impl

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import com.zaltevo.app.cccf.core.usecase.format.TimeFormatter
import com.eldevex.android.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class RelativeDateFormatter(val context: Context) : TimeFormatter {

    override fun formatTime(date: Long): String {
        val dateInQuestion = Calendar.getInstance()
        dateInQuestion.time = Date(date)
        val now = Calendar.getInstance()
        now.time = Date(System.currentTimeMillis())
        return when {
            // Future timestamps yield an empty string. The checks run in order, so a date in the
            // previous calendar year always gets MM/dd/yy, even when it is only one day back.
            dateInQuestion > now -> ""
            dateInQuestion.get(Calendar.YEAR) != now.get(Calendar.YEAR) ->
                SimpleDateFormat("MM/dd/yy", Locale.getDefault()).format(dateInQuestion.time)
            dateInQuestion.get(Calendar.WEEK_OF_YEAR) != now.get(Calendar.WEEK_OF_YEAR) ->
                SimpleDateFormat("MM/dd", Locale.getDefault()).format(dateInQuestion.time)
            // Within the same year and week, one day back gives "Yesterday", other earlier days
            // give the weekday, e.g. "Mon", and today gives the time, e.g. "03:07 pm".
            now.get(Calendar.DAY_OF_YEAR) - dateInQuestion.get(Calendar.DAY_OF_YEAR) == 1 ->
                "Yesterday"
            dateInQuestion.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR) ->
                SimpleDateFormat("EEE", Locale.getDefault()).format(dateInQuestion.time)
            else ->
                SimpleDateFormat("hh:mm a", Locale.getDefault()).format(dateInQuestion.time)
                    .lowercase(Locale.getDefault())
        }
    }

    override fun formatDate(date: Long): String =
        with(Date(date)) {
            when {
                DateUtils.isToday(time) ->
                    "${context.getString(R.string.general_text_today)} " +
                        (DateFormat.format("hh:mm a", this) as String).lowercase(Locale.getDefault())
                // If adding one day (86,400,000 ms) lands on today, the date was yesterday.
                DateUtils.isToday(time + 86400000) ->
                    "${context.getString(R.string.general_text_yesterday)} " +
                        (DateFormat.format("hh:mm a", this) as String).lowercase(Locale.getDefault())
                else -> (DateFormat.format("MM/dd/yy hh:mm a", this) as String).lowercase(Locale.getDefault())
            }
        }
}
