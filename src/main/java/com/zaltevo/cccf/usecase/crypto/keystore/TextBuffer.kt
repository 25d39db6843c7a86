/*
 * A growable character buffer that appends strings into a CharArray and renders the filled prefix
 * as a String. The tag field is an untyped slot. Calling clear resets tag and length but keeps the
 * array's capacity.
 */
package com.zaltevo.cccf.usecase.crypto.keystore

import kotlin.math.max

internal open class TextBuffer {
    var tag: Any? = null
    // only mode 1 renders the buffered characters in toString
    private var mode: Int
    private lateinit var chars: Any
    var length = 0
        private set

    constructor() : this(16)

    constructor(capacity: Int) {
        mode = 1
        chars = CharArray(capacity)
    }

    fun append(s: String) {
        val pos = length
        ensureCapacity(length + s.length)

        // Copies all of s into the array starting at the old length, after ensureCapacity has made
        // room for it.
        s.toCharArray(this.chars as CharArray, pos, 0, s.length)
        length = pos + s.length
    }

    fun clear() {
        tag = null
        length = 0
    }

    fun ensureCapacity(minCapacity: Int) {
        if ((chars as CharArray).size < minCapacity) {
            // Grows to at least double: a size of 16 that needs 20 becomes max(20, 32) = 32, and
            // the first length chars are kept.
            val newCharArray = CharArray(max(minCapacity, (chars as CharArray).size * 2))
            System.arraycopy(this.chars, 0, newCharArray, 0, length)
            this.chars = newCharArray
        }
    }

    override fun toString(): String {
        return when (mode) {
            1 -> String(chars as CharArray, 0, length)
            else -> super.toString()
        }
    }
}
