package com.zaltevo.cccf.network

import java.io.File

/** Starts the replacement backend (stubs/backend) once per test JVM and points the app at it. */
object LocalBackend {
    val url: String by lazy {
        val java = File(System.getProperty("java.home"), "bin/java").path
        val process = ProcessBuilder(java, "stubs/backend/BackendServer.java", "0").redirectErrorStream(true).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val port = process.inputStream.bufferedReader().readLine()
        "http://127.0.0.1:$port/".also { System.setProperty("cccf.backend.url", it) }
    }
}
