package config

import java.util.Properties

/**
 * The servers of the selected environment: the login (IAM) API's base URL template (its
 * "{countryCode}" is filled per user by ApiUrlHolder) and the system-state URLs (maintenance
 * messages, minimum version). The defaults come from the settings file app-config.properties; the
 * environment setting changes them.
 */
object AppConfig {
    private val settings = Properties().apply {
        AppConfig::class.java.getResourceAsStream("/app-config.properties")?.use { load(it) }
    }

    @JvmStatic
    var apiUrl: String = settings.getProperty("api.url", "")

    @JvmStatic
    var maintenanceMessagesUrl: String = settings.getProperty("maintenance.url", "")

    @JvmStatic
    var minVersionUrl: String = settings.getProperty("min-version.url", "")

    @JvmStatic
    fun serverConfigUrl(): String = apiUrl
}
