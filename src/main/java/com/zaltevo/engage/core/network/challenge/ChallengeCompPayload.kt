package com.zaltevo.engage.core.network.challenge

import com.google.gson.annotations.SerializedName

/**
 * Data class representing the payload for challenge completion operations.
 *
 * @property code The challenge code to be sent in the payload.
 */
data class ChallengeCompPayload(
    @SerializedName("code")
    private val code: String
)
