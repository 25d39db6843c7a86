package com.zaltevo.cccf.usecase.file_util.util

import android.content.Context
import com.zaltevo.logr.Logger2
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

class FileStorageHelper(private val context: Context) {

    /**
     * Resolve a path below the files directory. Every folder on the path except the last
     * element is created if it does not exist.
     * @param folderNames the folder names to resolve.
     */
    fun resolveDir(vararg folderNames: String): File {
        var currentDir = context.filesDir
        folderNames.forEachIndexed { index, folderName ->
            currentDir = File(currentDir, folderName)
            // The last element is treated as a file name and is never created as a directory. For
            // example, ("crypto", "sk") creates filesDir/crypto only.
            if (!currentDir.exists() && index != folderNames.lastIndex) {
                currentDir.mkdir()
            }
        }
        Logger2.logger.i("Returning file at " + currentDir.path)
        return currentDir
    }

    @Throws(FileNotFoundException::class)
    fun openInputStream(vararg folderNames: String): FileInputStream? {
        val outputFile = resolveDir(*(folderNames))
        // A missing target gives null instead of a thrown FileNotFoundException.
        return if (!outputFile.exists()) {
            null
        } else {
            FileInputStream(outputFile)
        }
    }
}
