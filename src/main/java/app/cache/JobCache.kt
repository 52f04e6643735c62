/*
 * Tracks the latest coroutine job per holder: swapAndRun computes a value in a new scope,
 * publishes it, cancels and awaits the entry it displaced, then runs the action on that value.
 */
package app.cache

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job

object JobCache {

    fun createHolder(): AtomicReference<JobEntry?> = wrapReference(AtomicReference<JobEntry?>(null))

    fun wrapReference(reference: AtomicReference<JobEntry?>): AtomicReference<JobEntry?> {
        return reference
    }

    fun currentValue(reference: AtomicReference<JobEntry?>): Any? = reference.get()?.value

    suspend fun swapAndRun(
        reference: AtomicReference<JobEntry?>,
        job: (CoroutineScope) -> Any?,
        action: suspend (Any?) -> Any?,
    ): Any? = coroutineScope {
        // The stored job is this coroutineScope's own job, so a later swap that cancels it aborts
        // this whole call.
        val entry = JobEntry(job = coroutineContext.job, value = job(this))
        val previous = reference.getAndSet(entry)
        previous?.job?.cancelAndJoin()
        try {
            action(entry.value)
        } finally {
            // Only clear the entry if it's still the current one.
            reference.compareAndSet(entry, null)
        }
    }

    class JobEntry(
        val job: Job,
        val value: Any?
    )
}
