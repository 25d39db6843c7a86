/*
 * Supplies a stored key as raw bytes, or null when none is available.
 */
package com.zaltevo.cccf.usecase.file_util.storage_key

interface KeyReader {
    fun readKey(): ByteArray?
}
