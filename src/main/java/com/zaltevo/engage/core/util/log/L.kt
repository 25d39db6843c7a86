package com.zaltevo.engage.core.util.log

import androidx.annotation.Keep
import com.zaltevo.engage.core.IEngageLoggingInterceptor
import com.zaltevo.engage.core.util.ContextHelper

@Keep
object L {

    private const val TAG = "engage.app"
    /**
     * Read once when L is first used; setEnableLogs changes it afterwards.
     */
    private var enableLogs = ContextHelper.getBoolean("log.tag.enable_debug_logs", false)
    private var logger: Logger3 = LogcatLogger()

    /**
     * Debug logging, will only be shown if enableLogs is high
     * @param message message to be logged if enableLogs is high or force is true
     * @param force forces message to be logged even if enableLogs is off
     **/
    @JvmStatic
    @JvmOverloads
    fun d(message: String?, force: Boolean = false, tag: String = TAG) {
        // d, i and v are dropped here unless forced; e and w always reach the logger and are
        // filtered only by its level.
        if (force.not() && enableLogs.not()) return
        logger.debug(message, tag)
    }
    
    /**
     * Logs an error
     * @param message message to be logged
     * @param tr throwable to be logged
     **/
    @JvmStatic
    @JvmOverloads
    fun e(message: String?, tr: Throwable? = null, tag: String = TAG) {
        logger.error(message, tr, tag)
    }

    /**
     * Logs an error
     * @param tr throwable to be logged
     **/
    @JvmStatic
    @JvmOverloads
    fun e(tr: Throwable?, tag: String = TAG) {
        logger.logException(tr, tag)
    }

    /**
     * Logs an info
     * @param message message to be logged
     **/
    @JvmStatic
    @JvmOverloads
    fun i(message: String?, force: Boolean = false, tag: String = TAG) {
        if (force.not() && enableLogs.not()) return
        logger.info(message, tag)
    }

    /**
     * Logs a warning
     * @param message message to be logged
     **/
    @JvmStatic
    @JvmOverloads
    fun w(message: String?, tag: String = TAG) {
        logger.warn(message, tag)
    }

    /**
     * Verbose logging, will only be shown if enableLogs is high
     * @param message message to be logged if enableLogs is high or force is true
     * @param force forces message to be logged even if enableLogs is off
     **/
    @JvmStatic
    @JvmOverloads
    fun v(message: String?, force: Boolean = false, tag: String = TAG) {
        if (force.not() && enableLogs.not()) return
        logger.verbose(message, tag)
    }

    /**
     * Enables/disables logging for logs not using "force"
     **/
    internal fun setEnableLogs(enabling: Boolean) {
        enableLogs = enabling
    }

    /**
     * Adds an interceptor to intercept call from library
     **/
    internal fun setInterceptor(interceptor: IEngageLoggingInterceptor) {
        // The level is carried over so that replacing the backend keeps a level set earlier
        // through setLevel.
        val currentLevel = logger.getLevel()
        logger = InterceptingLogger(interceptor)
        logger.setLevel(currentLevel)
    }

    /**
     * Updates Logger level
     * @param overrideLevel new level
     **/
    internal fun setLevel(overrideLevel: Int) {
        // This level filters inside the logger and is separate from enableLogs; d, i and v must
        // pass both.
        logger.setLevel(overrideLevel)
    }
}
