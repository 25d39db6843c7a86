/*
 * Declares a suspending setter that may throw DomainException and a plain getter for one Boolean
 * flag.
 */
package com.zaltevo.cccf.usecase.subscriber_settings

import com.zaltevo.cccf_models.domain.exception.DomainException

interface SubscriberSettingsUpdater {
    @Throws(DomainException::class)
    suspend fun setSubscriberFlag(subscribed: Boolean)
    fun isSubscriberFlag(): Boolean
}
