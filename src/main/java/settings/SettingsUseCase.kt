package settings

import com.lorvito.domain.repository.AppPreferences

/** What the settings menu reads from the app's preferences: the build information it shows. */
class SettingsUseCase(private val appPreferences: AppPreferences) {
    /** The app's version, with the token's activation version once the device is activated. */
    fun buildInfo(versionName: String): String {
        val activationVersion = appPreferences.getString(AppPreferences.ACTIVATION_VERSION)
        return if (activationVersion.isNullOrEmpty()) "Version $versionName" else "Version $versionName ($activationVersion)"
    }
}
