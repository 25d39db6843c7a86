package com.zaltevo.engage

import com.zaltevo.app.cccf.StartServers
import android.os.Looper
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** The engage replacement server (stubs/engage-server): the one server of the JVM that [StartServers] runs,
 *  because the engage SDK keeps the endpoint it first read. */
class EngageServerRule : ExternalResource() {
    val baseUrl: String get() = StartServers.engageUrl

    override fun before() {
        baseUrl
    }

    /** Idles the main looper until [check] holds; fails after ten seconds. */
    fun waitFor(check: () -> Boolean) {
        repeat(200) { shadowOf(Looper.getMainLooper()).idle(); if (check()) return; Thread.sleep(50) }
        throw AssertionError("timed out")
    }

    /** The next code the server delivered, as "number type code" parts. */
    fun nextCode(): List<String> = StartServers.nextCode()
}
