/*
 * Enumerates the four polling states, each paired with its exact wire string.
 */
package com.zaltevo.cccf_models.domain.model.polling_status

enum class ResponseStatus(val value: String) {
    PENDING("PENDING"),
    FAILED("FAILED"),
    INVALID("INVALID"),
    SUCCESSFUL("SUCCESSFUL");

    companion object {
        /**
         * Matching is exact and case-sensitive, so any unmatched string, such as "failed", becomes
         * PENDING.
         */
        fun fromStringValue(value: String) = when (value) {
            FAILED.value -> FAILED
            INVALID.value -> INVALID
            SUCCESSFUL.value -> SUCCESSFUL
            else -> PENDING
        }
    }
}
