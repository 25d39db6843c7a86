/*
 * Groups a subscription type, both store records and a state string; unlike its parts, it is not a
 * data class.
 */
package com.zaltevo.cccf_models.domain.model.subscription

class SubscriptionInfo constructor(
    val subType: String,
    val appleSub: AppleSubscriptionInfo,
    val googleSub: GoogleSubscriptionInfo,
    val state: String
)
