/*
 * Five singleton levels: Low through Critical, plus a separate Unset case.
 */
package state

sealed class Level {
    object Low : Level()
    object Medium : Level()
    object High : Level()
    object Critical : Level()
    object Unset : Level()
}
