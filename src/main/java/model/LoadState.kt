package model

/** The state of a load. */
sealed class LoadState {
    /** No load runs; [loaded] tells whether one has completed. */
    data class Idle(val loaded: Boolean) : LoadState()
}
