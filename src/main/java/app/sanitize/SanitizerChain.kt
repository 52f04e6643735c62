/*
 * Runs each sanitizer in turn on the previous result; any null aborts with null.
 */
package app.sanitize

fun Input.applySanitizers(sanitizers: Array<out Sanitizer>): Input? {
    var current: Input = this
    for (sanitizer in sanitizers) {
        current = sanitizer.sanitize(current) ?: return null
    }
    return current
}
