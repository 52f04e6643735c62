/*
 * Runs a task once after a delay in the given scope. The returned Job lets callers cancel it
 * before it fires.
 */
package app.util

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

abstract class DelayedTaskScheduler(val scope: CoroutineScope) {

    fun launchDelayed(delayMillis: Long, task: () -> Unit): Job =
        scope.launch {
            if (!isActive) return@launch

            try {
                delay(delayMillis)
            } catch (_: CancellationException) {
                // A cancellation during the wait ends the coroutine before the task runs.
                return@launch
            }

            try {
                // A cancellation thrown from the task is swallowed, and other exceptions go to the
                // scope.
                task()
            } catch (_: CancellationException) {
            }
        }
}
