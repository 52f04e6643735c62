package ch.ti8m.vascowrapper.exception

/**
 * Error holder class for `-300`/`-310` activation errors and `-320` cronto errors.
 */
data class ErrorBundle(val reason: Throwable, val code: Int) : Exception()
