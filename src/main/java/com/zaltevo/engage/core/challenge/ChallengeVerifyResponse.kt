/*
 * Gson-mapped reply to the verify request; onRegistrationSuccess saves apiKey as the API key and
 * bearer, and saves platformId to preferences when present.
 */
package com.zaltevo.engage.core.challenge

import com.google.gson.annotations.SerializedName

internal class ChallengeVerifyResponse (
    @field:SerializedName(value = "apiKey")
    val apiKey: String,
    @field:SerializedName(value = "platformIdentifier")
    val platformId: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChallengeVerifyResponse) return false
        if (apiKey != other.apiKey) return false
        if (platformId != other.platformId) return false
        return true
    }

    /**
     * Same 31-based combination over the fields that equals compares, with a null platformId
     * counting as 0.
     */
    override fun hashCode(): Int {
        var result = apiKey.hashCode()
        result = 31 * result + (platformId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "ChallengeCompResponse(apiKey=$apiKey, platformId=$platformId)"
}
