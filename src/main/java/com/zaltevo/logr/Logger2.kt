package com.zaltevo.logr

import com.zaltevo.logr.trees.LogPriority
import com.zaltevo.logr.trees.Tree

/**
 * The logging facade: each call goes to every planted [Tree]. The holders [logger], [instance],
 * [channel] and [logChannel] and the aliases [Logger], [Logr] and [Sentinel] are the same facade.
 */
class Logger2 private constructor() {

    companion object : LogChannel()

    open class LogChannel {
        val trees: List<Tree> get() = planted
        val logger: LogChannel get() = this
        val instance: LogChannel get() = this
        val channel: LogChannel get() = this
        val logChannel: LogChannel get() = this
        val log: LogChannel get() = this

        fun plant(vararg trees: Tree) {
            planted = planted + trees
        }

        fun verbose(message: String?, vararg args: Any?) = send(LogPriority.VERBOSE, null, message, args)
        fun v(message: String?, vararg args: Any?) = send(LogPriority.VERBOSE, null, message, args)

        fun debug(message: String?, vararg args: Any?) = send(LogPriority.DEBUG, null, message, args)
        fun debug(exception: Throwable?, message: String?, vararg args: Any?) = send(LogPriority.DEBUG, exception, message, args)
        fun d(message: String?, vararg args: Any?) = send(LogPriority.DEBUG, null, message, args)
        fun d(exception: Throwable?, message: String?, vararg args: Any?) = send(LogPriority.DEBUG, exception, message, args)
        fun log(message: String?, vararg args: Any?) = send(LogPriority.DEBUG, null, message, args)
        fun logDebug(message: String?, vararg args: Any?) = send(LogPriority.DEBUG, null, message, args)
        fun logA(message: String?, vararg args: Any?) = send(LogPriority.DEBUG, null, message, args)

        fun info(message: String?, vararg args: Any?) = send(LogPriority.INFO, null, message, args)
        fun info(exception: Throwable?) = send(LogPriority.INFO, exception, null, emptyArray())
        fun info(exception: Throwable?, message: String?, vararg args: Any?) = send(LogPriority.INFO, exception, message, args)
        fun i(message: String?, vararg args: Any?) = send(LogPriority.INFO, null, message, args)
        fun i(exception: Throwable?, message: String?, vararg args: Any?) = send(LogPriority.INFO, exception, message, args)

        fun warn(message: String?, vararg args: Any?) = send(LogPriority.WARN, null, message, args)
        fun warn(exception: Throwable?, message: String?, vararg args: Any?) = send(LogPriority.WARN, exception, message, args)
        fun warning(message: String?, vararg args: Any?) = send(LogPriority.WARN, null, message, args)
        fun w(message: String?, vararg args: Any?) = send(LogPriority.WARN, null, message, args)
        fun w(exception: Throwable?, message: String?, vararg args: Any?) = send(LogPriority.WARN, exception, message, args)

        fun error(message: String?, vararg args: Any?) = send(LogPriority.ERROR, null, message, args)
        fun error(exception: Throwable?) = send(LogPriority.ERROR, exception, null, emptyArray())
        fun error(exception: Throwable?, message: String?, vararg args: Any?) = send(LogPriority.ERROR, exception, message, args)
        fun e(message: String?, vararg args: Any?) = send(LogPriority.ERROR, null, message, args)
        fun e(exception: Throwable?) = send(LogPriority.ERROR, exception, null, emptyArray())
        fun e(exception: Throwable?, message: String?, vararg args: Any?) = send(LogPriority.ERROR, exception, message, args)
        fun severe(message: String?, vararg args: Any?) = send(LogPriority.ERROR, null, message, args)
        fun exception(exception: Throwable?, message: String?, vararg args: Any?) = send(LogPriority.ERROR, exception, message, args)
        fun logError(exception: Throwable?, message: String?, vararg args: Any?) = send(LogPriority.ERROR, exception, message, args)
        fun logException(exception: Throwable?) = send(LogPriority.ERROR, exception, null, emptyArray())
        fun otherErrorException(message: String?, vararg args: Any?) = send(LogPriority.ERROR, null, message, args)

        private fun send(priority: LogPriority, t: Throwable?, message: String?, args: Array<out Any?>) {
            for (tree in planted) {
                when (priority) {
                    LogPriority.VERBOSE -> tree.verbose(message, *args)
                    LogPriority.DEBUG -> tree.debug(t, message, *args)
                    LogPriority.INFO -> tree.info(t, message, *args)
                    LogPriority.WARN -> tree.warn(t, message, *args)
                    else -> tree.error(t, message, *args)
                }
            }
        }

        companion object : LogChannel() {
            @Volatile
            private var planted: List<Tree> = emptyList()
        }
    }
}

typealias Logr = Logger2
typealias Sentinel = Logger2
