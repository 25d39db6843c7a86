/*
 * Gson-mapped reply to the init request; onChallengeInitiated takes challengeKey from it, and
 * equality compares both fields.
 */
package com.zaltevo.engage.core.challenge

import com.google.gson.annotations.SerializedName

internal class ChallengeInitResponse(
    @field:SerializedName("challengeKey")
    val challengeKey: String?,
    @field:SerializedName("searchText")
    val searchText: String?){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChallengeInitResponse) return false

        if (challengeKey != other.challengeKey) return false
        if (searchText != other.searchText) return false

        return true
    }

    /**
     * Combines the field hashes with the usual 31 multiplier and uses 0 for null, so objects equal
     * under equals hash alike.
     */
    override fun hashCode(): Int {
        var result = challengeKey?.hashCode() ?: 0
        result = 31 * result + (searchText?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "ChallengeInitResponse(challengeKey=$challengeKey, searchText=$searchText)"
}
