package com.zaltevo.cccf.network

import java.io.File
import java.util.Collections
import kotlin.concurrent.thread

/** Starts the replacement backend (stubs/backend) once per test JVM and points the app at it. */
object LocalBackend {
    /** The backend's log after its port: a line "RECEIVED <path> <body>" for each request it kept. */
    val log: MutableList<String> = Collections.synchronizedList(mutableListOf())

    val url: String by lazy {
        val java = File(System.getProperty("java.home"), "bin/java").path
        val process = ProcessBuilder(java, "stubs/backend/BackendServer.java", "0").redirectErrorStream(true).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val output = process.inputStream.bufferedReader()
        val port = output.readLine()
        thread(isDaemon = true) { output.forEachLine { log += it } }
        "http://127.0.0.1:$port/".also { System.setProperty("cccf.backend.url", it) }
    }
}
