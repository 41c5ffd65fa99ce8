package app.mail3

import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

class LockedRetryCoroutine<T>(
    private val block: suspend (VersionCheck) -> T,
    private val holder: ResourceCache,
    private val version: Long,
    private val entry: CachedValue,
    private val generation: Long,
) {
    suspend fun run(): T {
        try {
            // The block runs outside the lock, so other holders of the lock are not held up while
            // it loads.
            val target = block(VersionCheck(holder, version, entry, generation))
            holder.mutex.withLock {
                // Store the result only if neither the cache nor the entry changed meanwhile
                if (holder.version.get() == version && entry.stamp == generation) {
                    entry.value = target
                    entry.deadline = holder.clock.get() as Long
                }
            }
            // The caller still gets the result even when it was too stale to store.
            return target
        }
        finally {
            // This also runs on failure or cancellation, so a failed load does not leave its job
            // on the entry.
            val job = coroutineContext[Job]
            withContext(NonCancellable) {
                holder.mutex.withLock {
                    // Release the entry's job reference if it still points to this coroutine's job
                    if (entry.lock === job) {
                        entry.lock = null
                    }
                }
            }
        }
    }
}
