/*
 * Models the kinds of content records; the sealed base holds the id that every variant shares.
 */
package com.zaltevo.engage.core.domain.model

import org.json.JSONObject

sealed class ContentRecord(val id: String) {
    class OtherPushMessage(id: String) : ContentRecord(id)
    class ChallengePushMessage(id: String, val code: String, val message: String) : ContentRecord(id)
    /**
     * Only this variant keeps the raw JSONObject payload next to its parsed fields. expiresAt and
     * deliveredAt are Longs, and deliveryMethod is an Int code.
     */
    class ActionPushMessage(id: String, val title: String, val body: String, val number: String,
                            val bearer: String, val carrierInfo: String?, val imageUrl: String?,
                            val actionType: String?, val actionUrl: String?,
                            val retryWhenOnline: Boolean, val expiresAt: Long,
                            val deliveredAt: Long, val payload: JSONObject,
                            val deliveryMethod: Int
    ) : ContentRecord(id)
}
