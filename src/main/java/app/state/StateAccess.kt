package app.state

import model.LoadState

/** Read and write access to a load's state. */
interface StateAccess {
    var state: LoadState
}
