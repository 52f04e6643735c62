/*
 * Holds one mutable snapshot of device, app, screen, network and location metrics that other code
 * fills in field by field, and can replace it wholesale from MetricsRepository through
 * loadMetrics. The setters treat a null input as clearing the related fields.
 */
package app.metrics

import android.location.Location
import repository.MetricsRepository

class MetricsCache(
    private val metricsRepository: MetricsRepository
) {
    var latitude: Double? = null
    var longitude: Double? = null
    var deviceManufacturer: String? = null
    var deviceModel: String? = null
    var isRooted: Boolean = false
    var osVersion: String? = null
    var packageName: String? = null
    var appVersion: AppVersion? = null
    /**
     * Here -1 marks an unknown size, and setScreenSize writes it back whenever no screen size is
     * given.
     */
    var width: Int = -1
    var height: Int = -1
    var orientation: Int = -1
    var networkType: Int = -1
    var platform: String = ""
    var connectionType: String = ""

    fun setScreenSize(screenSize: ScreenSize?) {
        width = screenSize?.width ?: -1
        height = screenSize?.height ?: -1
    }

    // Copies the stored values into this cache; keeps the current ones when nothing is stored.
    suspend fun loadMetrics() {
        val metrics = metricsRepository.fetchMetrics()
        if (metrics == null) return

        // Once a stored record exists, every field is overwritten, so nullable fields such as
        // latitude become null if they were stored that way.
        width = metrics.width
        height = metrics.height
        orientation = metrics.orientation
        networkType = metrics.networkType
        latitude = metrics.latitude
        longitude = metrics.longitude
        deviceManufacturer = metrics.deviceManufacturer
        deviceModel = metrics.deviceModel
        isRooted = metrics.isRooted
        platform = metrics.platform
        osVersion = metrics.osVersion
        packageName = metrics.packageName
        appVersion = metrics.appVersion
        connectionType = metrics.connectionType
    }

    fun setLocation(location: Location?) {
        // A null location clears both coordinates together.
        latitude = location?.latitude
        longitude = location?.longitude
    }
}
