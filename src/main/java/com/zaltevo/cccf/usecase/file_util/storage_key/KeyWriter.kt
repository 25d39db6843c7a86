/*
 * Persists a key as raw bytes and may throw when the write fails.
 */
package com.zaltevo.cccf.usecase.file_util.storage_key

interface KeyWriter {
    @Throws(Exception::class)
    fun writeKey(key: ByteArray)
}
