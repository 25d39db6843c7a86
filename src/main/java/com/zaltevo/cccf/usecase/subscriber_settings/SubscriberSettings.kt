/*
 * Declares reading and writing of a single Boolean subscribed flag.
 */
package com.zaltevo.cccf.usecase.subscriber_settings

interface SubscriberSettings {
    fun isSubscribed(): Boolean
    fun setSubscribed(subscribed: Boolean)
}
