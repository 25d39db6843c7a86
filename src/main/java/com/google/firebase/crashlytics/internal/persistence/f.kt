package com.google.firebase.crashlytics.internal.persistence

/**
 * Splits the parts of a detailed log message (thread, call stack, text) for Tree.emit: each part
 * that [c] or [b] returns is written as a log of its own.
 */
class f(val a: Any?) {
    fun b(lines: List<String>): List<Any> = lines

    fun c(line: String): List<Any> = listOf(line)
}
