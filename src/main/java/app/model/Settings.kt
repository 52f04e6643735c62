package app.model

/** The app's settings; `app.defaults.DefaultConfig` holds their default. */
sealed class Settings {
    /**
     * The default settings. Java builds them as Kotlin's default-argument form is called: the value
     * (none), the mask of the arguments left at their default (1, the value) and no marker.
     */
    class Default(value: Any?, defaults: Int, marker: Any?) : Settings()
}
