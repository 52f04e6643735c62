package app.startup

/**
 * The activity lifecycle steps that mark the app's startup phases.
 */
enum class ActivityEvent {
    ACTIVITY_CREATE,
    ACTIVITY_START,
    ACTIVITY_RESUMED
}
