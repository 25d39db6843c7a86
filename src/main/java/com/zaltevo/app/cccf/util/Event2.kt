package com.zaltevo.app.cccf.util

/**
 * Open wrapper around a value, with a flag telling whether it was handled.
 */
open class Event2<T>(val content: T) {
    /**
     * Starts false, and this class never sets it, so callers must.
     */
    var handled = false
}
