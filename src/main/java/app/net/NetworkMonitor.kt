/*
 * Exposes as a StateFlow whether the default network offers Internet access. The value starts from
 * the active network at construction, and a registered default-network callback then updates it.
 */
package app.net

import android.app.Application
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Whether the device's network has the Internet capability, kept current by a default-network callback. */
class NetworkMonitor(application: Application) {
    val connectivity: ConnectivityManager = application.getSystemService(ConnectivityManager::class.java)!!
    val state = MutableStateFlow(isOnline(connectivity.activeNetwork))
    val online: StateFlow<Boolean> = state

    val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
            // Each capability change overwrites the state, so a network without the Internet
            // capability reads as offline.
            state.value = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
        override fun onLost(network: Network) {
            // Losing the default network reads as offline until a new one reports its
            // capabilities.
            state.value = false
        }
    }

    init {
        connectivity.registerDefaultNetworkCallback(callback)
    }

    private fun isOnline(network: Network?): Boolean =
        connectivity.getNetworkCapabilities(network)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
}
