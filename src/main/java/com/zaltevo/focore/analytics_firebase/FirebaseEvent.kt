/*
 * Firebase-side form of an analytics event: a name and an optional Bundle. Equality and hashing
 * cover both fields, so two events match only when their names and bundles compare equal, with
 * null matching only null.
 */
package com.zaltevo.focore.analytics_firebase

import android.os.Bundle

class FirebaseEvent(val eventName: String, val parameters: Bundle? = null) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is FirebaseEvent) return false

        if (eventName != other.eventName) return false

        if (parameters != other.parameters) return false

        return true
    }

    override fun hashCode(): Int {
        var result = eventName.hashCode()
        result = 31 * result + (parameters?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FirebaseEvent(name=$eventName, parameters=$parameters)"
    }
}
