/*
 * A value carrying an event name, optional string-keyed parameters and a flag bitset that is
 * matched against tracker masks, with equality over all three fields.
 */
package com.zaltevo.focore.analytics_core

class AnalyticsEvent(val eventName: String, val parameters: Map<String, Any>?, val flags: Int) {
    override fun toString(): String {
        val mapString = parameters?.map {
            "${it.key} = ${it.value}"
        }.let {
            it?.joinToString(prefix = "{", postfix = "}")
        }
        // Flags are left out; for example, name "x" with {a=1} gives "(name = x,  parameters = {a
        // = 1})", and null parameters print as null.
        return "(name = $eventName,  parameters = $mapString)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is AnalyticsEvent) return false

        if (eventName != other.eventName) return false

        if (parameters != other.parameters) return false

        if (flags != other.flags) return false

        return true
    }

    override fun hashCode(): Int {
        var result = eventName.hashCode()
        result = 31 * result + (parameters?.hashCode() ?: 0)
        result = 31 * result + flags
        return result
    }
}
