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

    /**
     * A named set of servers. The settings file may list environments by name ("environments",
     * comma-separated) with their URLs under "<name>.api.url", "<name>.maintenance.url",
     * "<name>.min-version.url" and "<name>.base.url"; a URL it leaves out is the default one.
     */
    class Environment(
        val name: String,
        val apiUrl: String,
        val maintenanceMessagesUrl: String,
        val minVersionUrl: String,
        val baseUrl: String,
    ) {
        override fun toString() = name
    }

    /** The web pages' base URL: the settings' "base.url", else the API server's origin. */
    @JvmStatic
    var baseUrl: String = settings.getProperty("base.url") ?: origin(apiUrl)

    private val defaultEnvironment = Environment("default", apiUrl, maintenanceMessagesUrl, minVersionUrl, baseUrl)

    private val knownEnvironments: List<Environment>
        get() = setting("environments")?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }?.map { name ->
            Environment(
                name,
                setting("$name.api.url") ?: defaultEnvironment.apiUrl,
                setting("$name.maintenance.url") ?: defaultEnvironment.maintenanceMessagesUrl,
                setting("$name.min-version.url") ?: defaultEnvironment.minVersionUrl,
                setting("$name.base.url") ?: defaultEnvironment.baseUrl,
            )
        }.orEmpty().ifEmpty { listOf(defaultEnvironment) }

    private var current: Environment = defaultEnvironment

    /** Each environment with the action that selects it: its URLs become the ones in use. */
    @JvmStatic
    fun environments(): List<Pair<Environment, () -> Unit>> = knownEnvironments.map { it to { select(it) } }

    @JvmStatic
    fun currentEnvironment(): Environment = current

    /** Whether the integration servers are in use; switching it off goes back to the first environment. */
    @JvmStatic
    fun setIntegration(enabled: Boolean) {
        if (!enabled) select(knownEnvironments.first())
    }

    private fun select(environment: Environment) {
        current = environment
        apiUrl = environment.apiUrl
        maintenanceMessagesUrl = environment.maintenanceMessagesUrl
        minVersionUrl = environment.minVersionUrl
        baseUrl = environment.baseUrl
    }

    private fun origin(url: String): String =
        Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/]*/").find(url)?.value ?: url

    /** The monitoring agent's beacon address (settings: "beacon.url"). */
    @JvmStatic
    var beaconUrl: String = settings.getProperty("beacon.url", "")

    private var dashboardSubPath: String = ""

    /** Selects the environment stored under [name]; an unknown name keeps the current one. */
    @JvmStatic
    fun setEnvironment(name: String) {
        knownEnvironments.firstOrNull { it.name == name }?.let { select(it) }
    }

    /** The portal's path below the base URL, as stored with the environment. */
    @JvmStatic
    fun setDashboardSubPath(path: String) {
        dashboardSubPath = path
    }

    /** The environment in use. */
    @JvmStatic
    val env: Environment
        get() = current

    @JvmStatic
    fun dashboardSubPath(): String = dashboardSubPath

    /** An environment setting: the system property "app-config.<key>" (a run's own servers), else the settings file's. */
    private fun setting(key: String): String? = System.getProperty("app-config.$key") ?: settings.getProperty(key)

    /**
     * The portal's addresses: its page (settings: "pelderex.url", whose "{countryCode}" is the
     * user's country) and the other base URL its documents may come from (the web pages' base URL);
     * the web pages' server URLs: the default environment's and the one in use.
     */
    object ServerConfigUrls {
        @JvmStatic
        var pelderexUrl: String = settings.getProperty("pelderex.url", "")

        @JvmStatic
        fun pelderexUrlTemplate(): String = pelderexUrl

        @JvmStatic
        fun alternativeBaseUrl(): String = baseUrl

        @JvmStatic
        fun defaultUrl(): String = defaultEnvironment.baseUrl

        @JvmStatic
        fun baseUrl(): String = AppConfig.baseUrl
    }

    private var cdnEnvironment: Boolean = false

    /** Whether the version-check page comes from the CDN (the minimum-version answer's "cdn" flag). */
    @JvmStatic
    fun isCdnEnvironment(): Boolean = cdnEnvironment

    @JvmStatic
    fun setCdnEnvironment(enabled: Boolean) {
        cdnEnvironment = enabled
    }

    /** Goes back to the first environment of the settings. */
    @JvmStatic
    fun selectDefaultEnvironment() = select(knownEnvironments.first())

    /** The version-check page (settings: "version-check.url", on the CDN "version-check.cdn.url"). */
    @JvmStatic
    fun url(): String = if (cdnEnvironment) settings.getProperty("version-check.cdn.url", fallbackUrl()) else fallbackUrl()

    /** The version-check page's address off the CDN, where a failed CDN load goes. */
    @JvmStatic
    fun fallbackUrl(): String = settings.getProperty("version-check.url", "")
}
