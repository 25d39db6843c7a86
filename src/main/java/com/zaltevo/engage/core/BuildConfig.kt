package com.zaltevo.engage.core

/**
 * Build settings of the engage SDK. DEV_ENDPOINT, when set (system property engage.endpoint), takes
 * the place of the endpoint from engage-config.json, e.g. to reach a local engage server.
 */
object BuildConfig {
    @JvmField
    val DEV_ENDPOINT: String = System.getProperty("engage.endpoint", "")
}
