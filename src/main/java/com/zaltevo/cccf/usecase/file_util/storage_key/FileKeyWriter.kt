/*
 * Writes key bytes to the same crypto/sk file that FileKeyReader reads. The folder is created
 * through resolveDir, and any earlier file contents are replaced, not appended to.
 */
package com.zaltevo.cccf.usecase.file_util.storage_key

import com.zaltevo.cccf.usecase.file_util.util.FileStorageHelper
import com.zaltevo.logr.Logger2
import java.io.FileOutputStream

class FileKeyWriter(
    private val storage: FileStorageHelper
) : KeyWriter {

    private val folderName = "crypto"
    private val keyName = "sk"

    /**
     * Failures are logged and rethrown, so callers can tell that a write failed.
     */
    @Suppress("TooGenericExceptionCaught")
    override fun writeKey(key: ByteArray) {
        try {
            FileOutputStream(storage.resolveDir(folderName, keyName)).use { stream ->
                stream.write(key)
                // use closes the stream after the flush, and it also closes it when write throws.
                stream.flush()
            }
        } catch (e: Exception) {
            Logger2.logger.e(e, "Couldn't write key to storage")
            throw e
        }
    }
}
