package com.zaltevo.engage.core.network.commands

import com.google.gson.annotations.SerializedName

/**
 * Class representing the response for a commands-related operation.
 */
class CommandsResponse {

    /**
     * The array of commands received in the response.
     */
    @SerializedName("commands")
    var commands: Array<String>? = null
        /**
         * Gson fills this by reflection; stays null if "commands" is absent.
         */
        private set
}
