/*
 * Tracks device connectivity and publishes it as NetworkState values on a shared flow. At
 * construction it registers a default-network callback and emits an initial state read from the
 * active network's capabilities. After that, the callback keeps a list of validated networks and
 * reduces it to one state, preferring Wi-Fi over mobile and turning mobile into AirplaneMode when
 * airplane mode is on. updateNetworkState emits only when that result differs from the last
 * replayed value. All emissions run in coroutines launched on the supplied scope, and isConnected
 * reads the latest replayed value.
 */
package com.zaltevo.app.cccf.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.os.PowerManager
import android.provider.Settings
import com.zaltevo.cccf_models.domain.model.NetworkState
import com.zaltevo.cccf_models.domain.model.NetworkState.Connected
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class NetworkStatus(context: Context, private val scope: CoroutineScope) {
    private val appContext = context
    /**
     * The !! makes construction throw if the system returns no ConnectivityManager.
     */
    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)!!
    /**
     * Replays the last two values. replayCache.lastOrNull() serves as the current state for
     * de-duplication and isConnected, but it only reflects emissions whose launched coroutine has
     * already run.
     */
    val networkState = MutableSharedFlow<NetworkState>(2)

    fun isAirplaneModeOn(): Boolean {
        // Returns true for any non-zero setting; a missing setting falls back to 0 and reads as
        // off.
        val enabled = Settings.System.getInt(
            appContext.contentResolver,
            Settings.Global.AIRPLANE_MODE_ON, 0
        ) != 0
        Logger2.logger.info("Airplane mode enabled = $enabled")
        return enabled
    }

    init {
        val powerManager: PowerManager = context.getSystemService(PowerManager::class.java)!!

        val callback = object : ConnectivityManager.NetworkCallback() {
            // Holds only networks whose latest capabilities included VALIDATED. Entries are
            // matched by networkHandle, not by object identity.
            private val networks = mutableListOf<Network>()

            override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
                super.onBlockedStatusChanged(network, blocked)
                Logger2.logger.info("Block status for network $network is now $blocked")
            }

            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                Logger2.logger.info("New network available: $network")
            }

            override fun onLosing(network: Network, maxMsToLive: Int) {
                super.onLosing(network, maxMsToLive)
                Logger2.logger.info("Losing network $network, $maxMsToLive ms")
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                Logger2.logger.info("Network lost: $network")
                // Drops the lost network before recomputing, so an empty list yields Disconnected.
                networks.removeAll { it.networkHandle == network.networkHandle }
                updateNetworkState()
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                super.onCapabilitiesChanged(network, networkCapabilities)
                Logger2.logger.info("Capabilities of network $network are now $networkCapabilities")
                // Removing first and re-adding only when validated prevents duplicates and drops a
                // network that has lost validation.
                networks.removeAll { it.networkHandle == network.networkHandle }

                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    networks.add(network)
                }

                updateNetworkState()
            }

            override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
                super.onLinkPropertiesChanged(network, linkProperties)
                Logger2.logger.info("Link properties of network $network are now $linkProperties")
            }

            override fun onUnavailable() {
                super.onUnavailable()
                Logger2.logger.info("No default network available")
                // Skips the emission if Disconnected is already the last replayed value.
                if (networkState.replayCache.lastOrNull() !is NetworkState.Disconnected) {
                    scope.launch {
                        networkState.emit(NetworkState.Disconnected)
                    }
                }
            }

            private fun updateNetworkState() {
                // Fetches fresh capabilities for each tracked network instead of reusing the
                // callback argument; a network the system no longer knows returns null and is
                // skipped.
                val states = networks.mapNotNull { network ->
                    when (val capabilities = connectivityManager.getNetworkCapabilities(network)) {
                        null -> null
                        else -> {
                            val vpn =
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                            val metered =
                                !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
                            when {
                                // Validation is checked again because the fresh capabilities may
                                // differ from those seen when the network was added.
                                !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) -> null
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                                    Connected.Wifi(vpn, metered)
                                }
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                                    Connected.Mobile(vpn, metered)
                                }
                                else -> null
                            }
                        }
                    }
                }

                states.forEach { Logger2.logger.info(it.toString()) }

                // Wi-Fi is preferred over mobile data
                val newState = states
                    .maxByOrNull {
                        // Ranks Wifi above Mobile. For example, [Mobile, Wifi] gives Wifi, and an
                        // empty list gives null, which becomes Disconnected.
                        when (it) {
                            is Connected.Mobile -> 1
                            is Connected.Wifi -> 2
                        }
                    } ?: NetworkState.Disconnected

                val updated = when {
                    // Only a mobile result is replaced, so Wi-Fi used while airplane mode is on is
                    // still reported as Wifi.
                    newState is Connected.Mobile && isAirplaneModeOn() -> NetworkState.AirplaneMode
                    else -> newState
                }

                // Emits only on change, so repeated capability callbacks with the same outcome
                // produce no duplicate values.
                if (updated != networkState.replayCache.lastOrNull()) {
                    Logger2.logger.info("New State: $updated")
                    scope.launch {
                        networkState.emit(updated)
                    }
                }
            }
        }

        Logger2.logger.info("Hooking up network status listener")

        try {
            connectivityManager.registerDefaultNetworkCallback(callback)

            // get current state if any
            when (
                val capabilities =
                    connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            ) {
                null -> {
                    scope.launch {
                        val state = NetworkState.Disconnected
                        Logger2.logger.info("Initial network state: ${state.name}")
                        networkState.emit(state)
                    }
                }
                else -> {
                    val vpn =
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                    val metered =
                        !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
                    // Unlike updateNetworkState, this initial check ignores VALIDATED and tests
                    // airplane mode before cellular. Any non-Wi-Fi active network with airplane
                    // mode on therefore starts as AirplaneMode.
                    val initialState = when {
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                            Connected.Wifi(vpn, metered)
                        }
                        isAirplaneModeOn() -> NetworkState.AirplaneMode
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                            Connected.Mobile(vpn, metered)
                        }
                        else -> NetworkState.Disconnected
                    }

                    scope.launch {
                        Logger2.logger.info("Initial network state: $initialState")
                        networkState.emit(initialState)
                    }
                }
            }
        } catch (e: Throwable) {
            // Any failure during registration or the initial read is logged and published as
            // Other, so collectors still receive a value.
            Logger2.logger.error(e, "Error registering network callback")
            scope.launch {
                networkState.emit(NetworkState.Other)
            }
        }
    }

    /**
     * Returns false before anything has been emitted.
     */
    fun isConnected(): Boolean = networkState.replayCache.lastOrNull()?.isConnected ?: false
}
