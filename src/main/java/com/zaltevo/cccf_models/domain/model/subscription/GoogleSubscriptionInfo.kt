/*
 * Groups the package name, subscription id and token into one value-compared data class.
 */
package com.zaltevo.cccf_models.domain.model.subscription

data class GoogleSubscriptionInfo(
    val packageName: String,
    val subscriptionId: String,
    val token: String,
)
