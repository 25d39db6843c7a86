package com.zaltevo.engage.core.network.challenge

import com.google.gson.annotations.SerializedName

/**
 * Data class representing the payload for initiating a challenge operation.
 *
 * @property phoneNumber The phone number associated with the challenge.
 * @property appId The unique identifier of the application.
 * @property pushToken The optional push notification token.
 * @property tokenType The type of the token.
 * @property deviceIdentifier The unique identifier of the user's device.
 * @property carrierInfo The optional carrier information.
 * @property binary The optional "binary" flag sent with the request.
 */
data class ChallengeInitPayload(
    @SerializedName("phoneNumber")
    private val phoneNumber: String,

    @SerializedName("appId")
    private val appId: String,

    @SerializedName("pushToken")
    private val pushToken: String?,

    @SerializedName("tokenType")
    private val tokenType: String?,

    @SerializedName("deviceIdentifier")
    private val deviceIdentifier: String? = null,

    @SerializedName("carrierInfo")
    private val carrierInfo: String? = null,

    @SerializedName("binary")
    private val binary: Boolean? = null,
)
