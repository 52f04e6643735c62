// Stand-in of the monitoring agent's engine (outside code that can't be had), with only the members the
// agent core (agent/, oneagent/, app/metrics, app/sync) calls: the device information source, which also tells
// the device's current network.
package device

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import network.NetworkConnectivityChecker

interface DeviceInfoProvider : NetworkConnectivityChecker

class PackageInfoProvider(private val context: Context) : DeviceInfoProvider {
    override fun currentNetworkState(): NetworkCapabilities? {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return null
        return manager.activeNetwork?.let { manager.getNetworkCapabilities(it) }
    }
}
