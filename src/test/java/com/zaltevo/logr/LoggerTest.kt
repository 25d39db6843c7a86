package com.zaltevo.logr

import com.zaltevo.logr.trees.FileTree
import com.zaltevo.logr.trees.LogPriority
import com.zaltevo.logr.trees.Tree
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LoggerTest {

    private class LinesFileTree(val file: File, threshold: LogPriority, maxFileSize: Int) :
        FileTree(file, threshold, Tree.TagMode.AutoTagMode, 4000, maxFileSize) {
        override fun write(priority: LogPriority, tag: String?, message: String, t: Throwable?) {
            file.appendText("${priority.name} $tag: $message${t?.let { " [${it.message}]" } ?: ""}\n")
        }
    }

    @Test
    fun everyFacadeNameLogsToThePlantedTreesAboveTheirThreshold() {
        val file = File.createTempFile("logr", ".log")
        Logger2.plant(LinesFileTree(file, LogPriority.INFO, 10_000))

        Logger2.debug("dropped below the threshold")
        Logger2.logger.info("from the holder")
        Logger.log.warn("from the Java name")
        Sentinel.e(IllegalStateException("boom"), "with a cause")

        val text = file.readText()
        assertFalse("dropped" in text)
        assertTrue(text, Regex("""(?m)^INFO LoggerTest#\S+: from the holder$""").containsMatchIn(text))
        assertTrue(Regex("""(?m)^WARN \S+: from the Java name$""").containsMatchIn(text))
        assertTrue("ERROR" in text && "with a cause\njava.lang.IllegalStateException: boom" in text)
    }

    @Test
    fun fileTreeKeepsOnlyTheNewestBytesOfAnOversizedFile() {
        val file = File.createTempFile("logr", ".log")
        file.writeText("a".repeat(500) + "b".repeat(1000))

        LinesFileTree(file, LogPriority.DEBUG, 1000)

        assertEquals("b".repeat(1000), file.readText())
        assertEquals(file, FileTree.lastFile)
    }
}
