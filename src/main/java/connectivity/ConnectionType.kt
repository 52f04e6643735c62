package connectivity

import android.net.NetworkCapabilities

/**
 * The connection's kind as the agent reports it: "wifi", "mobile", "ethernet", "other", or "offline"
 * without a network.
 */
fun NetworkCapabilities?.formatConnectionType(): String = when {
    this == null -> "offline"
    hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
    hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
    hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
    else -> "other"
}
