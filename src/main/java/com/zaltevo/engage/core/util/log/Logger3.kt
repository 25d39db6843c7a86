/*
 * Contract for each logging backend: a readable and settable level plus one method per severity,
 * each taking a nullable message and tag.
 */
package com.zaltevo.engage.core.util.log

/**
 * Logging backend used by [L].
 */
internal interface Logger3 {
    fun getLevel() : Int
    fun setLevel(level: Int)
    fun info(message: String?, tag: String?)
    fun debug(message: String?, tag: String?)
    fun error(message: String?, tr: Throwable?, tag: String?)
    fun warn(message: String?, tag: String?)
    fun verbose(message: String?, tag: String?)
    /**
     * The default does nothing, so a backend that does not override it drops exceptions logged
     * without a message.
     */
    fun logException(tr: Throwable?, tag: String?) {}
}
