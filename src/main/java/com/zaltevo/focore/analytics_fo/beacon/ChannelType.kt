package com.zaltevo.focore.analytics_fo.beacon

/**
 * Communication channel type, mapped to its integer code.
 *
 * @param code The integer code of the channel
 */
enum class ChannelType(val code: Int) {
    /**
     * toString yields the code, so string templates give "1" or "2" rather than the name.
     */
    VOICE(1),
    TEXT(2);

    /**
     * String representation returns the numeric code as string.
     */
    override fun toString(): String = "$code"
}
