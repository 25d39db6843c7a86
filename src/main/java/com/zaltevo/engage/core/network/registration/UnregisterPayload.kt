package com.zaltevo.engage.core.network.registration

import com.google.gson.annotations.SerializedName

/**
 * Class representing the payload for unregistering a phone number.
 *
 * @param oldNumber The registered phone number to be unregistered.
 * @param deviceIdentifier The unique identifier of the user's device.
 */
class UnregisterPayload(oldNumber: String, deviceIdentifier: String?) {
    /**
     * Gson serializes these fields, not the constructor parameters, so the JSON key is
     * oldPhoneNumber.
     */
    @SerializedName("oldPhoneNumber")
    private val oldPhoneNumber: String = oldNumber

    /**
     * Under Gson's default settings, a null is omitted.
     */
    @SerializedName("deviceIdentifier")
    private val deviceIdentifier: String? = deviceIdentifier
}
