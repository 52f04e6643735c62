/*
 * Turns a coroutine context into a scope whose close() cancels that context, ending its
 * coroutines.
 */
package viewmodel.support

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class CloseableCoroutineScope(override val coroutineContext: CoroutineContext) :
    AutoCloseable, CoroutineScope {

    override fun close() = coroutineContext.cancel()
}
