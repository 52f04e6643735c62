/*
 * Writes device and network facts into a shared MetricsCache. One call fills the connection type
 * and screen orientation, and the other fills root status, package name and the running device's
 * Build values; the two calls are independent and may run in either order.
 */
package app.metrics

import android.content.Context
import android.os.Build
import collector.BinderInterface
import connectivity.formatConnectionType
import device.RootDetector
import network.NetworkConnectivityChecker

class DeviceInfoCollector(
  private val networkConnectivityChecker: NetworkConnectivityChecker,
  private val applicationContext: Context,
  private val isDeviceRooted: (Context) -> Boolean = { RootDetector.isDeviceRooted(it) }
) : BinderInterface {

  override fun fillNetworkAndOrientation(cache: MetricsCache) {
    cache.connectionType = networkConnectivityChecker.currentNetworkState().formatConnectionType()
    cache.orientation = applicationContext.resources.configuration.orientation
  }

  override fun fillDeviceInfo(cache: MetricsCache) {
    // The root check is the constructor's function, which defaults to RootDetector and can be
    // replaced with one giving a fixed answer.
    cache.isRooted = isDeviceRooted(applicationContext)
    cache.packageName = applicationContext.packageName
    cache.deviceManufacturer = Build.MANUFACTURER
    cache.deviceModel = Build.MODEL
    cache.platform = "Android"
    cache.osVersion = Build.VERSION.RELEASE
  }
}
