package com.zaltevo.engage

import org.junit.rules.ExternalResource
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Runs the engage replacement server (stubs/engage-server) on a free port for one test class. */
class EngageServerRule : ExternalResource() {
    private lateinit var process: Process
    private val codes = LinkedBlockingQueue<String>()
    lateinit var baseUrl: String

    override fun before() {
        val java = File(System.getProperty("java.home"), "bin/java").path
        process = ProcessBuilder(java, "stubs/engage-server/EngageServer.java", "0").redirectErrorStream(true).start()
        val output = BufferedReader(InputStreamReader(process.inputStream))
        baseUrl = output.readLine().substringAfter("listening on ")
        Thread {
            output.lineSequence().filter { it.startsWith("CODE ") }.forEach { codes.put(it) }
        }.apply { isDaemon = true }.start()
    }

    /** The next code the server delivered, as "number type code" parts. */
    fun nextCode(): List<String> = codes.poll(10, TimeUnit.SECONDS)!!.split(" ").drop(1)

    override fun after() {
        process.destroy()
    }
}
