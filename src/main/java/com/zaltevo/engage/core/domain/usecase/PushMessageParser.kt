package com.zaltevo.engage.core.domain.usecase

import com.zaltevo.engage.core.domain.model.CydPushMessage
import org.json.JSONObject

/**
 * Reads the data of an engage push message: "type" is "challenge" (the code in "challengeId") or
 * "action" (content to download, see [CydPushMessage.ActionPushMessage]); nbf and exp in seconds.
 */
class PushMessageParser {
    fun execute(data: Map<String, String?>): CydPushMessage = when (data["type"]) {
        "challenge" -> CydPushMessage.ChallengePushMessage(data["type"], data["version"], data["challengeId"])
        "action" -> CydPushMessage.ActionPushMessage(
            data["type"], data["jwt"], data["getUrl"], data["doneUrl"], data["callingNumber"], data["id"],
            data["cid"], data["cvid"], data["spid"], data["keep"].toBoolean(), data["nbf"]?.toLongOrNull() ?: 0,
            data["exp"]?.toLongOrNull() ?: 0, JSONObject(data["variables"] ?: "{}"), data["version"]?.toIntOrNull() ?: 1
        )
        else -> CydPushMessage.OtherPushMessage(data["type"])
    }

    fun parse(data: Map<String, String?>) = execute(data)
}
