/*
 * Holds a fixed level and a dismissed flag that dismiss sets and nothing clears.
 */
package app.uistate

class StatefulValue(
    override val level: Int
) : LevelState {
    private var dismissed = false

    override fun dismiss() {
        dismissed = true
    }

    val isDismissed: Boolean
        get() = dismissed
}
