package com.zaltevo.app.cccf.core.usecase.google_drive

import org.junit.rules.ExternalResource
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

/** Runs the Drive replacement server (stubs/drive-server) on a free port and points the app's Drive client at it. */
class DriveServerRule : ExternalResource() {
    private lateinit var process: Process

    override fun before() {
        val java = File(System.getProperty("java.home"), "bin/java").path
        process = ProcessBuilder(java, "stubs/drive-server/DriveServer.java", "0").redirectErrorStream(true).start()
        val output = BufferedReader(InputStreamReader(process.inputStream))
        System.setProperty("drive.root.url", output.readLine().substringAfter("listening on "))
        Thread { output.lineSequence().forEach { println(it) } }.apply { isDaemon = true }.start()
    }

    override fun after() {
        System.clearProperty("drive.root.url")
        process.destroy()
    }
}
