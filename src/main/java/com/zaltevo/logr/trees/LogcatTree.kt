package com.zaltevo.logr.trees

import android.util.Log

/**
 * Alias for [Tree] that writes all logging messages to the system [Log].
 *
 * @param minPriority Sets the level from which all logging info will be passed to [Log].
 *                    Messages below this level will be ignored.
 * @param tagMode Sets the desired strategy of tag construction. See the [Tree.TagMode] for details.
 * @param classIgnoreList Contains the list of classes that should be ignored during tag construction
 *                        and/or stack-line lookup (see [Tree.tagMode] for details)
 */
open class LogcatTree(
    var minPriority: LogPriority,
    tagMode: Tree.TagMode = Tree.TagMode.AutoTagMode,
    classIgnoreList: List<String> = emptyList()
) : Tree(
    tagMode = tagMode,
    maxMessageLength = LOGCAT_MAX_LENGTH,
    classIgnoreList = classIgnoreList.toList()
) {
    override fun isLoggable(tag: String?, priority: LogPriority): Boolean {
        // minPriority is a var, so a change applies from the next log on; lower priorities are
        // dropped before any formatting.
        return priority >= minPriority
    }

    override fun write(priority: LogPriority, tag: String?, message: String, t: Throwable?) {
        when (priority) {
            // ASSERT goes to Log.wtf; t is not passed on because logMessage has already appended
            // its stack trace to message.
            LogPriority.ASSERT -> Log.wtf(tag, message)
            else -> Log.println(priority.level, tag, message)
        }
    }

    companion object {
        private const val LOGCAT_MAX_LENGTH = 4000
    }
}
