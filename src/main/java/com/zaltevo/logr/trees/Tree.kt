package com.zaltevo.logr.trees

import com.zaltevo.logr.formatting.FormatUtils
import com.zaltevo.logr.formatting.LogTagConfig
import com.google.firebase.crashlytics.internal.persistence.f
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Locale
import kotlin.math.min

/**
 * Subclasses supply write and may override isLoggable; every public call goes through logMessage,
 * which builds tag and text, then emit, which adds the per-thread extras.
 */
abstract class Tree(
    /** Controls the way the logging tag is generated. */
    val tagMode: TagMode = TagMode.AutoTagMode,
    /** Maximum size of logging message in characters. */
    val maxMessageLength: Int = 4000,
    /** Contains full class names of classes that should not be used for automatic tag generation
     * as well as for the special log-line extraction. */
    val classIgnoreList: List<String> = emptyList()
) {

    /**
     * Represents desired tag generation strategy for all logs passing through the tree.
     */
    sealed class TagMode {
        /** Passes the provided tag. Allows to set tag for given call. */
        class ManualTagMode : TagMode()
        /** Constructs the tag based on available information. */
        object AutoTagMode : TagMode()
        /** Constructs the tag but makes it clickable - as if it was a stack line. */
        object StackLineTagMode : TagMode()
    }

    /**
     * Helper object that stores all configuration related to the automatic tag construction.
     *
     * Lazy delegate here inits the [LogTagConfig] based on parameters coming with the constructor
     * of the [Tree] instance.
     * When no explicit [classIgnoreList] provided it will init with [FormatUtils.IGNORED_CLASSES] only.
     */
    private val formatter: LogTagConfig by lazy {
        // Built once, on the first log without an explicit tag, from the constructor values.
        LogTagConfig(
            mode = tagMode,
            classIgnoreList = classIgnoreList
        )
    }

    /**
     * Thread-local string that holds an explicitly provided tag for the next log only.
     * When set, it is used instead of the constructed tag.
     * Every call to the [logMessage] method automatically removes this tag from thread-local.
     */
    private val explicitTag = ThreadLocal<String>()

    /**
     * Defines if the next log should contain information about the calling thread.
     * Every call to the [emit] method automatically removes this flag from thread-local.
     */
    private val includeThread = ThreadLocal<Boolean>()

    /**
     * Thread-local integer that describes the depth of the method call stack that should be
     * included in the resulting log message.
     * Every call to the [emit] method automatically removes this number from thread-local.
     */
    private val stackDepth = ThreadLocal<Int>()

    /**
     * Adds debug-level logging information including [message] format.
     */
    open fun debug(message: String?, vararg args: Any?) {
        logMessage(LogPriority.DEBUG, null, message, *args)
    }

    /**
     * Adds debug-level logging information for [t] including [message] format.
     */
    open fun debug(t: Throwable?, message: String?, vararg args: Any?) {
        logMessage(LogPriority.DEBUG, t, message, *args)
    }

    /**
     * Adds information about the error-level to the logging registrar.
     */
    open fun error(message: String?, vararg args: Any?) {
        logMessage(LogPriority.ERROR, null, message, *args)
    }

    /**
     * Adds information about the error-level and [Throwable] to the logging registrar.
     */
    open fun error(t: Throwable?) {
        logMessage(LogPriority.ERROR, t, null)
    }

    /**
     * Adds information about the error-level for [t] including [message] format.
     */
    open fun error(t: Throwable?, message: String?, vararg args: Any?) {
        logMessage(LogPriority.ERROR, t, message, *args)
    }

    /**
     * Passes the logging information to [write], adding the thread name and the call stack when requested.
     *
     * @param tag The logging tag.
     * @param message Log-message intended for logging.
     * @param t Optional [Throwable] exception when available.
     */
    fun emit(priority: LogPriority, tag: String?, message: String, t: Throwable?) {
        // The flag is cleared as soon as it is read, so it applies to a single emit on this
        // thread; unset means false.
        var isThreadIncluded = includeThread.get()
        if (isThreadIncluded != null) {
            includeThread.remove()
        } else {
            isThreadIncluded = false
        }

        // Same one-shot rule; an unset depth means 0, so no stack lines are added.
        var stackDepthToInclude = stackDepth.get()
        if (stackDepthToInclude != null) {
            stackDepth.remove()
        } else {
            stackDepthToInclude = 0
        }

        // Write the log immediately if no additional information is needed
        if (isThreadIncluded || stackDepthToInclude > 0) {
            val detailedMessages: MutableList<String> = ArrayList(3)

            if (isThreadIncluded) {
                detailedMessages.add("Thread: ${Thread.currentThread().name}")
            }

            if (stackDepthToInclude > 0) {
                val stack = Thread.currentThread().stackTrace
                val padding = StringBuilder("")
                val builder = StringBuilder()

                var i = 0
                while (i < stackDepthToInclude) {
                    // Keep appending the stack elements to the builder
                    // the offset of 6 bypasses the frames of the logging internals
                    if (i + 6 >= stack.size) {
                        // A stack shorter than depth plus 6 yields fewer lines: depth 3 with 8
                        // frames prints only frames 6 and 7.
                        break
                    }

                    // Each line is indented one tab more than the one before, e.g. " A", " \tB", "
                    // \t\tC" for depth 3.
                    builder.append(' ').append(padding)
                    // A line reads like "Foo.bar  (Foo.kt:42)", with two spaces before the
                    // parenthesis.
                    builder.append(FormatUtils.tagFromClassName(stack[i + 6].className))
                        .append(".").append(stack[i + 6].methodName).append(" ").append(" (")
                        .append(stack[i + 6].fileName)
                        .append(":")
                        .append(stack[i + 6].lineNumber).append(")")
                    // The line break and extra tab are only added between requested lines.
                    if (i + 1 < stackDepthToInclude) {
                        builder.append("\n")
                        padding.append("\t")
                    }

                    i++
                }

                detailedMessages.add(builder.toString())
            }

            detailedMessages.add(message)

            val messages = f(detailedMessages)
            @Suppress("UNCHECKED_CAST")
            val lines = messages.a as List<String>
            val msg = if (lines.size == 1) {
                messages.c(lines.first())
            } else {
                messages.b(lines.toList())
            }
            // Each resulting element is written separately, with the same priority, tag and
            // throwable.
            msg.forEach {
                write(priority, tag, it as String, t)
            }

            return
        }

        write(priority, tag, message, t)
    }

    /**
     * Converts throwable to string for logging.
     */
    protected fun stackTraceToString(e: Throwable): String {
        val stringWriter = StringWriter(256)
        // Auto-flush is off, so the flush below is needed before the buffer is read.
        val printWriter = PrintWriter(stringWriter, false)
        e.printStackTrace(printWriter)
        printWriter.flush()
        return stringWriter.toString()
    }

    /**
     * Adds information about the info-level to the logging registrar.
     */
    open fun info(message: String?, vararg args: Any?) {
        logMessage(LogPriority.INFO, null, message, *args)
    }

    /**
     * Adds information about the info-level and [Throwable] to the logging registrar.
     */
    open fun info(t: Throwable?) {
        logMessage(LogPriority.INFO, t, null)
    }

    /**
     * Adds information about the info-level for [t] including [message] format.
     */
    open fun info(t: Throwable?, message: String?, vararg args: Any?) {
        logMessage(LogPriority.INFO, t, message, *args)
    }

    /**
     * Defines if the log should be written to channel depending on priority and/or tag used for log.
     *
     * @param tag Tag used for the log.
     * @param priority Priority of the log.
     * @return `true` when the log should be passed onto the channel, `false` when it's not applicable.
     */
    protected open fun isLoggable(tag: String?, priority: LogPriority): Boolean {
        // The base tree accepts everything; in ManualTagMode without an explicit tag the tag
        // passed here is null.
        return true
    }

    /**
     * Constructs the tag and the log message and passes them to [emit].
     */
    private fun logMessage(priority: LogPriority, t: Throwable?, message: String?, vararg args: Any?) {
        // An explicit tag is consumed by one call even when that log is then dropped by isLoggable
        // or has nothing to log.
        var tag = explicitTag.get()
        if (tag != null) {
            explicitTag.remove()
        }

        // no explicit tag provided, construct it
        if (tag == null) {
            val config = this@Tree.formatter
            tag = when (config.mode) {
                // In auto tag mode we set the tag to the first stack frame above all the framework's classes
                // and those in the ignore list (as declared in the config)
                is TagMode.AutoTagMode -> Throwable().stackTrace.first {
                    // The trace starts inside this class, which IGNORED_CLASSES covers; matching
                    // is by exact class name, and first throws NoSuchElementException if every
                    // frame is ignored.
                    !config.ignoredClasses.contains(it.className)
                }.run {
                    // For class "com.app.Foo$1" and method "run" the tag is "Foo#run".
                    FormatUtils.tagFromClassName(className) + "#" + methodName
                }

                is TagMode.StackLineTagMode -> Throwable().stackTrace.first {
                    // Only the built-in IGNORED_CLASSES are skipped here; classIgnoreList has no
                    // effect in this mode.
                    !FormatUtils.IGNORED_CLASSES.contains(it.className)
                }.run {
                    // Gives e.g. "(Foo.kt:42)#bar"; Locale.US keeps the line number in ASCII
                    // digits whatever the default locale.
                    String.format(
                        Locale.US,
                        FormatUtils.MESSAGE_FORMAT,
                        fileName, lineNumber, methodName
                    )
                }
                is TagMode.ManualTagMode -> null
            }
        }

        // let's see if the tree can log this stuff
        if (!isLoggable(tag, priority)) {
            // Dropped logs return before any formatting, so their args are never formatted.
            return
        }

        // else let's construct the log!
        val messageAsString = if (message.isNullOrEmpty()) {
            // A null or empty message logs only the stack trace of t, or nothing at all when t is
            // also null.
            if (t == null) {
                // ok, that won't do anything. We got nothing to log
                return
            } else {
                stackTraceToString(t)
            }
        } else {
            var messageWithThrowable: String = message

            if ((args.isNotEmpty())) {
                // Formatting happens only when args are given, so a message containing "%" and no
                // args passes through as-is; missing or mistyped args make String.format throw.
                messageWithThrowable = String.format(messageWithThrowable, *args)
            }

            if (t != null) {
                messageWithThrowable += "\n" + stackTraceToString(t)
            }

            messageWithThrowable
        }

        // The comparison is strict: with a limit of 4000, a 3999-character message goes straight
        // out while one of 4000 goes through the loop.
        if (messageAsString.length < maxMessageLength) {
            // No limits on messageAsString length. Log it as-is
            emit(priority, tag, messageAsString, t)
            return
        }

        // this loop breaks every line that is longer than maxMessageLength
        // into chunks separated by line breaks.
        var i = 0
        val length = messageAsString.length
        var processedMessage = ""
        // With maxMessageLength 4, "abcdefghij\nxy" becomes "abcd\nefgh\nij\nxy"; existing line
        // breaks are kept and no chunk exceeds the limit.
        while (i < length) {
            val newline = messageAsString.indexOf('\n', startIndex = i)
            var lineEnd = if (newline != -1) {
                newline
            } else {
                // no more newlines, line end is end of message text
                length
            }
            do {
                val end = min(lineEnd, i + maxMessageLength)
                val line: String = messageAsString.substring(i, end)
                // we add the chunk to processedMessage
                processedMessage += line

                // every chunk but the last one of a line is followed by a line break
                if (end < lineEnd) {
                    processedMessage += "\n"
                }

                // next chunk starts where the last one ended
                i = end
            } while (end < lineEnd)
            // keep the original line break
            if (lineEnd < length) {
                processedMessage += "\n"
            }
            // increase i to skip the \n
            i++
        }

        emit(priority, tag, processedMessage, t)
    }

    /**
     * Adds information about the verbose-level to the logging registrar.
     */
    open fun verbose(message: String?, vararg args: Any?) {
        logMessage(LogPriority.VERBOSE, null, message, *args)
    }

    /**
     * Adds information about the warning-level to the logging registrar.
     */
    open fun warn(message: String?, vararg args: Any?) {
        logMessage(LogPriority.WARN, null, message, *args)
    }

    /**
     * Adds information about the warning-level and [Throwable] to the logging registrar.
     */
    open fun warn(t: Throwable?) {
        logMessage(LogPriority.WARN, t, null)
    }

    /**
     * Adds information about the warning-level for [t] including [message] format.
     */
    open fun warn(t: Throwable?, message: String?, vararg args: Any?) {
        logMessage(LogPriority.WARN, t, message, *args)
    }

    protected abstract fun write(priority: LogPriority, tag: String?, message: String, t: Throwable?)
}
