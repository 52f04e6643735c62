package app.model

import app.knob.StandardKnobType

/** The app's configuration, a knob type; `app.defaults.DefaultConfig` holds its default. */
sealed class Config : StandardKnobType {
    /**
     * The default configuration. Java builds it as Kotlin's default-argument form is called: the
     * value (none), the mask of the arguments left at their default (1, the value) and no marker.
     */
    class Default(value: Any?, defaults: Int, marker: Any?) : Config()
}
