/*
 * A mutable configuration holder with value equality over all six fields. equals and hashCode use
 * the same fields, so two configs that compare equal also hash alike.
 */
package com.zaltevo.engage.core.config

import androidx.annotation.Keep
import com.zaltevo.engage.core.ChallengeType

class EngageConfig(
    var tokenType: String,
    var appId: String,
    var cleanupInterval: Int,
    @field:Keep private var endpoint: String,
    var challengeType: ChallengeType,
    var beaconId: String?
) {

    fun getEndpoint() = endpoint

    fun setEndpoint(endpoint: String) {
        this.endpoint = endpoint
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is EngageConfig) return false

        if (tokenType != other.tokenType) return false
        if (appId != other.appId) return false
        if (cleanupInterval != other.cleanupInterval) return false
        if (endpoint != other.endpoint) return false
        if (challengeType != other.challengeType) return false
        if (beaconId != other.beaconId) return false

        return true
    }

    /**
     * The fields are var, so changing one after storing the config in a hash-based collection
     * changes its hash.
     */
    override fun hashCode(): Int {
        var result = tokenType.hashCode()
        result = 31 * result + appId.hashCode()
        result = 31 * result + cleanupInterval
        result = 31 * result + endpoint.hashCode()
        result = 31 * result + challengeType.hashCode()
        // A null beaconId contributes 0.
        result = 31 * result + (beaconId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The output labels this field as beaconID.
        return "EngageConfig(tokenType=${tokenType}, appId=${appId}, cleanupInterval=${cleanupInterval}, " +
                "endpoint=${endpoint}, challengeType=${challengeType}, beaconID=$beaconId)"
    }

}
