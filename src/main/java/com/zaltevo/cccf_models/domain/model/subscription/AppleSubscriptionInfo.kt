/*
 * Wraps one receipt string in a data class, so copies compare by value.
 */
package com.zaltevo.cccf_models.domain.model.subscription

data class AppleSubscriptionInfo(
    val receiptData: String
)
