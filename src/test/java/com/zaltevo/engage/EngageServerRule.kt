package com.zaltevo.engage

import com.zaltevo.app.cccf.StartServers
import org.junit.rules.ExternalResource

/** The engage replacement server (stubs/engage-server): the one server of the JVM that [StartServers] runs,
 *  because the engage SDK keeps the endpoint it first read. */
class EngageServerRule : ExternalResource() {
    val baseUrl: String get() = StartServers.engageUrl

    override fun before() {
        baseUrl
    }

    /** The next code the server delivered, as "number type code" parts. */
    fun nextCode(): List<String> = StartServers.nextCode()
}
