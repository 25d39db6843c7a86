/*
 * Maps status strings to three enum cases, and each case keeps its own string for converting back.
 */
package com.zaltevo.cccf_models.domain.model.subscription

enum class SubscriberStatus(val value: String) {
    ACTIVE("ACTIVE"),
    INACTIVE("INACTIVE"),
    TRIAL("TRIAL");

    companion object {
        // Unsupported values fall back to INACTIVE
        fun fromStringValue(value: String): SubscriberStatus {
            // Matching is exact and case-sensitive, so "active" also yields INACTIVE; INACTIVE
            // needs no branch of its own.
            return when (value) {
                ACTIVE.value -> ACTIVE
                TRIAL.value -> TRIAL
                else -> INACTIVE
            }
        }
    }
}
