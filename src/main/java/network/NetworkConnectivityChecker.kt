package network

import android.net.NetworkCapabilities

/**
 * The device's current network: the active network's capabilities, null when offline.
 */
interface NetworkConnectivityChecker {
    fun currentNetworkState(): NetworkCapabilities?
}
