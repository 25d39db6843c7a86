package com.zaltevo.engage.core.domain.model

import org.json.JSONObject

/** An engage push message, by its type: a challenge code or content to download ("action"). */
sealed class CydPushMessage(val type: String?) {
    /** Completes a push challenge: [challengeId] is the code, in the message format [version]. */
    class ChallengePushMessage(type: String?, val version: String?, val challengeId: String?) : CydPushMessage(type)

    /**
     * Content to download from [getUrl] with [jwt] and to confirm at [doneUrl]; nbf and exp are in
     * seconds. The order of the fields is the order of the ContentRetryQueue columns.
     */
    class ActionPushMessage(
        type: String?,
        val jwt: String?,
        val getUrl: String?,
        val doneUrl: String?,
        val callingNumber: String?,
        val id: String?,
        val cid: String?,
        val cvid: String?,
        val spid: String?,
        val keep: Boolean,
        val nbf: Long,
        val exp: Long,
        val variables: JSONObject,
        val version: Int
    ) : CydPushMessage(type)

    class OtherPushMessage(type: String?) : CydPushMessage(type)
}
