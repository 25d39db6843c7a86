/*
 * Reduced set of call outcomes, built from integer call log type codes by fromCallLogType.
 */
package com.zaltevo.cccf_models.domain.model.calllog

enum class CallLogDisposition {
    INCOMING,
    OUTGOING,
    MISSED,
    SENT_TO_VOICEMAIL,
    BLOCKED;

    companion object {
        /**
         * Several codes merge, so the mapping cannot be reversed: 5 gives MISSED, and 7 or any
         * other unlisted value, such as 0 or -1, gives INCOMING.
         */
        fun fromCallLogType(type: Int): CallLogDisposition {
            return when (type) {
                1 -> INCOMING
                2 -> OUTGOING
                3 -> MISSED
                4 -> SENT_TO_VOICEMAIL
                5 -> MISSED
                6 -> BLOCKED
                7 -> INCOMING
                else -> INCOMING // default fallback
            }
        }
    }
}
