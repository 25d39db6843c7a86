package com.zaltevo.logr.formatting

import com.zaltevo.logr.Logger2
import com.zaltevo.logr.trees.LogcatTree
import com.zaltevo.logr.trees.Tree
import java.util.regex.Pattern

/**
 * [FormatUtils] holds various utility functions and object that are used to format the log messages.
 */
internal object FormatUtils {
    /** Pattern used for extracting the class name from the `$digit(s)` pattern.
     * By default an anonymous class class name is something like this `className$1$2`, however we're
     * interested only in the 'className'
     */
    private val ANONYMOUS_SUFFIX_PATTERN = Pattern.compile("(\\$\\d+)+$")

    /**
     * Holds classes that should be ignored while formatting.
     * When logging mode is set to [Tree.TagMode.StackLineTagMode] all classes from this list
     * will be skipped during `stack` lookup.
     */
    val IGNORED_CLASSES = listOf(
        Logger2::class.java.name,
        Logger2.LogChannel::class.java.name,
        LogcatTree::class.java.name,
        FormatUtils::class.java.name,
        Tree::class.java.name,
        LogTagConfig::class.java.name,
    )

    /**
     * Used in composing the stack-tag message.
     * First argument is the file name, the second is the line number and third is the method name.
     */
    const val MESSAGE_FORMAT = "(%1\$s:%2\$d)#%3\$s"

    /**
     * Takes full class name and extracts the name without package path prefix and anonymous suffix.
     *
     * @param className Full name of the class.
     * @return Name of the class that contains only name of the class.
     */
    fun tagFromClassName(className: String): String {
        // Only the part after the last dot is kept, so "com.app.Foo$1$2" becomes "Foo$1$2"; a name
        // without dots is kept whole.
        val tag = className.substringAfterLast('.')
        // The pattern is anchored to the end, so only trailing "$digits" groups are removed:
        // "Foo$1$2" becomes "Foo", while "Foo$Inner" and "Foo$1$Inner" stay unchanged.
        val m = ANONYMOUS_SUFFIX_PATTERN.matcher(tag)
        return if (m.find()) {
            m.replaceAll("")
        } else {
            tag
        }
    }

    /**
     * Converts array types to string.
     */
    fun stringify(obj: Any): String {
        return when {
            // Arrays are checked first because their own toString prints the type and hash code
            // rather than the elements.
            obj.javaClass.isArray -> {
                // Object arrays use the deep form so that nested arrays also print their elements.
                return when(obj) {
                    is BooleanArray -> "${obj.contentToString()}"
                    is ByteArray -> "${obj.contentToString()}"
                    is CharArray -> "${obj.contentToString()}"
                    is ShortArray -> "${obj.contentToString()}"
                    is IntArray -> "${obj.contentToString()}"
                    is LongArray -> "${obj.contentToString()}"
                    is FloatArray -> "${obj.contentToString()}"
                    is DoubleArray -> "${obj.contentToString()}"
                    is Array<*> -> "${obj.contentDeepToString()}"
                    else -> "Couldn't find a correct type for the object"
                }
            }
            else -> obj.toString()
        }
    }
}
