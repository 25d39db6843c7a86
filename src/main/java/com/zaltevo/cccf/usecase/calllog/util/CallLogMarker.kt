package com.zaltevo.cccf.usecase.calllog.util

/**
 * Declares no members, so it carries no behaviour of its own.
 */
interface CallLogMarker {
    /** How many call-log entries are kept and shown. */
    val maxNumberCallLogs: Int get() = 500
}
