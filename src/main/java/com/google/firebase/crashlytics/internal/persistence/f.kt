package com.google.firebase.crashlytics.internal.persistence

/**
 * Splits the parts of a detailed log message (thread, call stack, text) for Tree.emit: each part
 * that [c] or [b] returns is written as a log of its own.
 */
class f(val a: Any?) {
    var b: Any? = null
    var c: Any? = null
    var d: Any? = null
    var e: Any? = null

    /** The engage number-change request: old and new number, device id, bearer, carrier info. */
    constructor(a: Any?, b: Any?, c: Any?, d: Any?, e: Any?) : this(a) {
        this.b = b
        this.c = c
        this.d = d
        this.e = e
    }

    fun b(lines: List<String>): List<Any> = lines

    fun c(line: String): List<Any> = listOf(line)
}
