/*
 * Closed set of connectivity states: singleton objects for no connection, airplane mode and other,
 * plus Connected Wifi and Mobile states carrying VPN and data-saver flags. Every state has a fixed
 * name label, and isConnected is true for Other and for every Connected state.
 */
package com.zaltevo.cccf_models.domain.model

sealed class NetworkState(val name: String, val isConnected: Boolean) {
    object Disconnected : NetworkState("NONE", false)
    object AirplaneMode : NetworkState("AIRPLANE", false)
    object Other : NetworkState("OTHER", true)

    /**
     * As data classes, two Wifi or two Mobile values are equal whenever both flags match.
     */
    sealed class Connected(name: String) : NetworkState(name, true) {
        abstract val isVpnEnabled: Boolean
        abstract val isDataSaverEnabled: Boolean

        data class Wifi(
            override val isVpnEnabled: Boolean,
            override val isDataSaverEnabled: Boolean
        ) : Connected("WIFI")

        data class Mobile(
            override val isVpnEnabled: Boolean,
            override val isDataSaverEnabled: Boolean
        ) : Connected("MOBILE")
    }
}
