package app.lifecycle

import java.util.Properties

/** What the build is: its flavour ("production", "integration", ...) and build type, from the settings file build-info.properties. */
object AppBuildInfo {
    private val settings = Properties().apply {
        AppBuildInfo::class.java.getResourceAsStream("/build-info.properties")?.use { load(it) }
    }

    @JvmStatic
    fun flavor(): String = settings.getProperty("flavor", "production")

    /** The build's type ("production", "integration" or another, such as "debug"), a build setting beside the flavour. */
    @JvmStatic
    fun buildType(): String = settings.getProperty("buildType", "production")

    /** The installed app's version name (the manifest's versionName). */
    @JvmStatic
    fun versionName(): String {
        val context = com.lorvito.smartbanking.app.App.appContext()
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    /** The device's Android SDK level. */
    @JvmStatic
    fun sdkVersion(): Int = android.os.Build.VERSION.SDK_INT
}
