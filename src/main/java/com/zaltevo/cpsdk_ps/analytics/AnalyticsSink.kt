package com.zaltevo.cpsdk_ps.analytics

abstract class AnalyticsSink {
    /**
     * Payload and flags default to null, so a title alone suffices.
     */
    abstract fun track(eventTitle: String, payload: Map<String, Any>? = null, flags: Int? = null)

    /** The same as [track], under the name some screens call. */
    fun logEvent(eventTitle: String, payload: Map<String, Any>? = null, flags: Int? = null) = track(eventTitle, payload, flags)

    abstract fun setEnabled(status: Boolean)
}
