/*
 * Reads the stored key as raw bytes from "sk" in the "crypto" folder under the app files
 * directory. resolveDir creates that folder if it is missing. Null is returned when the file can't
 * be opened or read, or when it is empty.
 */
package com.zaltevo.cccf.usecase.file_util.storage_key

import com.zaltevo.cccf.usecase.file_util.util.FileStorageHelper
import com.zaltevo.logr.Logger2
import java.io.FileInputStream

class FileKeyReader(
    private val storage: FileStorageHelper
) : KeyReader {
    private val folderName = "crypto"
    private val keyName = "sk"

    @Suppress("TooGenericExceptionCaught")
    override fun readKey(): ByteArray? {
        val bytes = try {
            FileInputStream(storage.resolveDir(folderName, keyName)).use { stream ->
                stream.readBytes()
            }
        } catch (e: Exception) {
            Logger2.logger.e(e, "No key found in storage")
            return null
        }

        // An empty file counts as no key, so callers get null rather than a zero-length array.
        if (bytes.isEmpty()) {
            return null
        }

        return bytes
    }
}
