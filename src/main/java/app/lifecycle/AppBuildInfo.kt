package app.lifecycle

import java.util.Properties

/** What the build is: its flavour ("production", "integration", ...), from the settings file build-info.properties. */
object AppBuildInfo {
    private val settings = Properties().apply {
        AppBuildInfo::class.java.getResourceAsStream("/build-info.properties")?.use { load(it) }
    }

    @JvmStatic
    fun flavor(): String = settings.getProperty("flavor", "production")
}
