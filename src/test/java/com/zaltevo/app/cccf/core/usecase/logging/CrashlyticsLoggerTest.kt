package com.zaltevo.app.cccf.core.usecase.logging

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.zaltevo.logr.trees.LogPriority
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashlyticsLoggerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** The texts of Crashlytics' open session files whose names start with [prefix], once one holds [text]. */
    private fun sessionFile(prefix: String, text: String): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            val found = context.filesDir.walkTopDown()
                .filter { it.isFile && it.parentFile?.parentFile?.name == "open-sessions" && it.name.startsWith(prefix) }
                .any { String(it.readBytes(), Charsets.ISO_8859_1).contains(text) }
            if (found) return true
            Thread.sleep(50)
        }
        return false
    }

    @Test
    fun messagesGoToTheCrashlyticsLogAndThrowablesAreRecorded() {
        FirebaseApp.initializeApp(context, FirebaseOptions.Builder()
            .setApplicationId("1:1234567890:android:0123456789abcdef")
            .setApiKey("AIza" + "0".repeat(35))
            .setProjectId("eldevex-test")
            .build())
        val logger = CrashlyticsLogger()

        logger.log(LogPriority.INFO, null, "blocked call from 5551230001", null)
        assertTrue(sessionFile("userlog", "blocked call from 5551230001"))
        assertTrue("no exception recorded without a throwable", context.filesDir.walkTopDown().none { it.name.startsWith("event") })

        logger.log(LogPriority.ERROR, "Drive", "backup failed", IllegalStateException("drive unreachable"))
        assertTrue(sessionFile("event", "drive unreachable"))
    }
}
