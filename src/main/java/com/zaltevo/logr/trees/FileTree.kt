package com.zaltevo.logr.trees

import com.zaltevo.logr.Logger2
import java.io.File
import java.io.FileOutputStream

/**
 * Base [Tree] for logging into a local [file].
 *
 * On creation the [file] is trimmed to its newest bytes when it is bigger than [maxFileSize].
 *
 * @param file The log file.
 * @param priorityThreshold Logging priority threshold. Only logs with priority equal to or higher will be registered.
 * @param maxFileSize Maximum size of the log file in bytes.
 */
abstract class FileTree(
    private val file: File,
    private val priorityThreshold: LogPriority,
    tagMode: Tree.TagMode,
    maxMessageLength: Int,
    maxFileSize: Int
) : Tree(tagMode, maxMessageLength) {

    override fun isLoggable(tag: String?, priority: LogPriority): Boolean {
        return priority >= priorityThreshold
    }

    init {
        Logger2.logChannel.debug("log file size before is ${file.length()}")

        // Trimming happens only at construction; File.length() is 0 for a missing file, so nothing
        // is trimmed then.
        if (file.length() > maxFileSize) {
            val diff = file.length() - maxFileSize

            Logger2.logChannel.debug("Log file exceeded maximum size, attempting to trim $diff bytes")

            // A 1500-byte file with a 1000-byte limit keeps its last 1000 bytes and loses the
            // oldest 500.
            try {
                // keep only the newest bytes that fit into the size limit
                val old = file.readBytes().takeLast(maxFileSize).toByteArray()
                FileOutputStream(file).use {
                    it.write(old)
                }
            } catch (e: OutOfMemoryError) {
                Logger2.logChannel.error("OOM on trimming file - clear contents: $e")
                // If the file cannot be held in memory, it is emptied instead.
                FileOutputStream(file).use {
                    it.write(ByteArray(0))
                }
            } catch (e: Exception) {
                Logger2.logChannel.error("Error while trimming file: $e")
            }
        }

        // Set even when trimming failed; shared by all FileTree instances, so it holds the file of
        // the most recently constructed tree.
        lastFile = file
        Logger2.logChannel.debug("Log file size after is ${lastFile!!.length()} bytes")
    }

    companion object {
        var lastFile: File? = null
    }
}
