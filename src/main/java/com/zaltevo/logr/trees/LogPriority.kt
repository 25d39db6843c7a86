package com.zaltevo.logr.trees

import android.util.Log

/** Log priorities in rising order; [level] is the matching [Log] constant. */
enum class LogPriority(val level: Int) {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR),
    ASSERT(Log.ASSERT),
    MARK(Log.INFO)
}
