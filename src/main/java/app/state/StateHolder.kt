/*
 * Holds one mutable load state, starting as LoadState.Idle(false).
 */
package app.state

import model.LoadState

class StateHolder : StateAccess {
    override var state: LoadState = LoadState.Idle(false)
}
