/*
 * Closed set of three singleton directions: Up, Down and Neutral.
 */
package state

sealed class Direction {
    object Up : Direction()
    object Down : Direction()
    object Neutral : Direction()
}
