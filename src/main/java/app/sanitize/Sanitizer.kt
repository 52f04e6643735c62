package app.sanitize

/**
 * One step of cleaning an input before the agent records it; null drops the input.
 */
fun interface Sanitizer {
    fun sanitize(input: Input): Input?
}

/**
 * A recorded text, such as a view name or a URL, on its way through the sanitizers.
 */
data class Input(val value: String)
