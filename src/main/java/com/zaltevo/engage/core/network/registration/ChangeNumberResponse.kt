package com.zaltevo.engage.core.network.registration

import com.google.gson.annotations.SerializedName

/**
 * Class representing a response for changing a phone number associated with the platform.
 */
class ChangeNumberResponse {

    /**
     * The unique identifier of the platform for the changed phone number.
     */
    @SerializedName("platformIdentifier")
    var platformIdentifier: String? = null
        /**
         * Stays null when the response omits this key; Gson writes it despite the private setter.
         */
        private set

    /**
     * The API key associated with the changed phone number.
     */
    @SerializedName("apiKey")
    var apiKey: String? = null
        /**
         * Also null when absent.
         */
        private set
}
