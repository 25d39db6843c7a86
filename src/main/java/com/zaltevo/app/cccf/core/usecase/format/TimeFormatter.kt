/*
 * Declares separate formatting of a Long timestamp into date text and time text.
 */
package com.zaltevo.app.cccf.core.usecase.format

interface TimeFormatter {
    fun formatDate(timestamp: Long): String
    fun formatTime(timestamp: Long): String
}
