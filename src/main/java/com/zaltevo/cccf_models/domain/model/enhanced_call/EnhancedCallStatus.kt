package com.zaltevo.cccf_models.domain.model.enhanced_call

/**
 * Enhanced call status types
 *
 * Ex. PENDING, READY, CANCELLED
 *
 */
enum class EnhancedCallStatus(val value: String) {
    PENDING("PENDING"),
    READY("READY"),
    CANCELLED("CANCELLED"),
    UNKNOWN("UNKNOWN");

    companion object {
        /**
         * Returns enhanced call status based on string value
         *
         * @param value - status string value
         */
        fun fromStringValue(value: String): EnhancedCallStatus {
            // Matching is exact and case-sensitive, so "ready" or any other string falls to
            // UNKNOWN, as does "UNKNOWN" itself.
            return when (value) {
                PENDING.value -> PENDING
                READY.value -> READY
                CANCELLED.value -> CANCELLED
                else -> UNKNOWN
            }
        }

    }
}
