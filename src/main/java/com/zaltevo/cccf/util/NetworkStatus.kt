/*
 * Tracks device connectivity and publishes it as a NetworkState on a replaying shared flow.
 * Construction registers a default-network callback and derives an initial state from the active
 * network's capabilities. Later callbacks keep a list of validated networks and recompute the
 * state from that list. Every emit is launched on the given scope, so currentState only reflects a
 * change once that coroutine has run. If registration fails, the state Other is emitted instead.
 */
package com.zaltevo.cccf.util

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

/**
 * Both system services are forced non-null with !!, so a missing service throws during
 * construction.
 */
class NetworkStatus(private val context: Context, private val scope: CoroutineScope) {
  private val connectivityManager =
    context.getSystemService(ConnectivityManager::class.java)!!
  val powerManager: PowerManager = context.getSystemService(PowerManager::class.java)!!

  /**
   * With replay = 2 the last two states stay cached, but currentState and the duplicate checks
   * only read the last one.
   */
  private val networkState: MutableSharedFlow<NetworkState> = MutableSharedFlow(replay = 2)

  /**
   * Returns null until the first launched emit has completed.
   */
  fun currentState(): NetworkState? = networkState.replayCache.lastOrNull()

  init {
    val networkCallback =
      object : ConnectivityManager.NetworkCallback() {
        // Holds networks whose most recent capabilities reported VALIDATED. It is read and changed
        // only from the callback methods.
        val networks: MutableList<Network> = mutableListOf()

        // Rebuilds the state from the tracked networks. Networks with no capabilities are skipped,
        // and validated networks that are neither Wifi nor cellular add nothing.
        private fun updateNetworkState() {
          val connectedStates: MutableList<Connected> = ArrayList()
          for (network in networks) {
            val caps = connectivityManager.getNetworkCapabilities(network) ?: continue
            val vpn = caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
            // A network without NOT_METERED counts as metered, and that value is passed on as
            // isDataSaverEnabled.
            val metered = !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)

            // we're only interested in networks that have validated internet access
            if (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
              if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                connectedStates.add(Connected.Wifi(isVpnEnabled = vpn, isDataSaverEnabled = metered))
              } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                connectedStates.add(Connected.Mobile(isVpnEnabled = vpn, isDataSaverEnabled = metered))
              }
            }
          }

          connectedStates.forEach { Logger2.log(it.toString()) }

          // pick the "most favorable" network state
          val state =
            connectedStates.maxByOrNull {
              // Wifi outranks Mobile, so Wifi plus Mobile yields Wifi. With no validated Wifi or
              // Mobile entry it emits Disconnected unless that is already the latest state.
              when (it) {
                is Connected.Mobile -> 1
                is Connected.Wifi -> 2
              }
            } ?: NetworkState.Disconnected

          // Airplane mode only replaces a Mobile result, so Wifi stays Wifi even with airplane on.
          // For example, a validated cellular network with the airplane setting nonzero yields
          // AirplaneMode.
          val adjustedState: NetworkState =
            when (state) {
              is Connected.Mobile -> {
                if (isAirplaneModeOn()) NetworkState.AirplaneMode else state
              }
              else -> state
            }

          // The comparison reads the replay cache at call time, before any earlier launched emit
          // has necessarily run.
          if (adjustedState != networkState.replayCache.lastOrNull()) {
            Logger2.log("New State: $adjustedState")
            scope.launch { networkState.emit(adjustedState) }
          }
        }

        override fun onAvailable(network: Network) {
          super.onAvailable(network)
          Logger2.log("New network available: $network")
        }

        override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
          super.onBlockedStatusChanged(network, blocked)
          Logger2.log("Block status for network $network is now $blocked")
        }

        override fun onCapabilitiesChanged(
          network: Network,
          networkCapabilities: NetworkCapabilities,
        ) {
          super.onCapabilitiesChanged(network, networkCapabilities)
          Logger2.log("Capabilities of network $network are now $networkCapabilities")
          // Removing by networkHandle first keeps each network in the list at most once. It is
          // re-added only while it still reports VALIDATED, so losing validation drops it.
          networks.removeAll { it.networkHandle == network.networkHandle }
          if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            networks.add(network)
          }
          updateNetworkState()
        }

        override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
          super.onLinkPropertiesChanged(network, linkProperties)
          Logger2.log("Link properties of network $network are now $linkProperties")
        }

        override fun onLosing(network: Network, maxMsToLive: Int) {
          super.onLosing(network, maxMsToLive)
          Logger2.log("Losing network $network, $maxMsToLive ms")
        }

        override fun onLost(network: Network) {
          super.onLost(network)
          Logger2.log("Network lost: $network")
          // Once the last network is removed, the recomputed state falls back to Disconnected.
          networks.removeAll { it.networkHandle == network.networkHandle }
          updateNetworkState()
        }

        // Emits Disconnected directly without touching the tracked list or calling
        // updateNetworkState.
        override fun onUnavailable() {
          super.onUnavailable()
          Logger2.log("No default network available")
          // Skips re-emitting Disconnected when it is already the latest state.
          if (networkState.replayCache.lastOrNull() !is NetworkState.Disconnected) {
            scope.launch { networkState.emit(NetworkState.Disconnected) }
          }
        }
      }

    Logger2.log("Hooking up network status listener")
    try {
      // The initial state is computed separately from the active network, because the callback
      // does not emit until capabilities change.
      connectivityManager.registerDefaultNetworkCallback(networkCallback)
      val caps = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
      if (caps == null) {
        // No active network, or no capabilities for it, starts the flow at Disconnected.
        scope.launch {
          val state: NetworkState = NetworkState.Disconnected
          Logger2.log("Initial network state: ${state.name}")
          networkState.emit(state)
        }
      } else {
        val metered = !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        val vpn = caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
        // Unlike the callback path, this does not require VALIDATED, and the branch order matters.
        // Wifi wins even in airplane mode. Airplane mode is checked before cellular, so any
        // non-Wifi network with airplane on yields AirplaneMode. A non-Wifi, non-cellular network
        // with airplane off yields Disconnected.
        val rawState: NetworkState =
          when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> Connected.Wifi(vpn, metered)
            isAirplaneModeOn() -> NetworkState.AirplaneMode
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ->
              Connected.Mobile(vpn, metered)
            else -> NetworkState.Disconnected
          }
        scope.launch {
          Logger2.log("Initial network state: $rawState")
          networkState.emit(rawState)
        }
      }
    } catch (e: Throwable) {
      // Any Throwable from registration or the capability query is logged, and the flow is seeded
      // with Other.
      Logger2.logError(e, "Error registering network callback")
      scope.launch { networkState.emit(NetworkState.Other) }
    }
  }

  fun isAirplaneModeOn(): Boolean {
    // A stored value other than 0 means airplane mode is on, and a missing setting defaults to 0,
    // which means off.
    var isAirplaneChecked =
      Settings.System.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
    Logger2.log("Airplane mode enabled = $isAirplaneChecked")
    return isAirplaneChecked
  }
}
