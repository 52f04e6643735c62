/*
 * Builds a closeable scope on the immediate main dispatcher, or on an empty context when no main
 * dispatcher can be obtained.
 */
package viewmodel.support

import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object MainScopeFactory {

    /**
     * Возвращает [CloseableCoroutineScope] с [SupervisorJob].
     *
     * Использует [Dispatchers.Main.immediate], а если главный диспетчер недоступен —
     * [EmptyCoroutineContext]
     */
    fun createMainScope(): CloseableCoroutineScope {
        val mainDispatcher = try {
            Dispatchers.Main
                .immediate
        } catch (ex: NotImplementedError) {
            EmptyCoroutineContext
        } catch (ex: IllegalStateException) {
            EmptyCoroutineContext
        }
        // SupervisorJob stops one failing child from cancelling the others and gives close() a job
        // to cancel.
        val ctx = mainDispatcher + SupervisorJob()
        return CloseableCoroutineScope(ctx)
    }
}
