package app.mail3

import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.coroutineContext

class LockedRetryCoroutine<T>(
    private val block: suspend (CacheLoadRequest) -> T,
    private val holder: ResourceCache,
    private val version: Long,
    private val entry: CacheEntry,
    private val generation: Long,
) {
    suspend fun run(): T {
        try {
            // The block runs outside the lock, so other holders of the lock are not held up while
            // it loads.
            val target = block(CacheLoadRequest(holder, version, entry, generation))
            holder.lock.withLock {
                // Store the result only if neither the cache nor the entry changed meanwhile
                if (holder.version.get() == version && entry.generation == generation) {
                    entry.value = target
                    entry.updatedAt = holder.clock.now()
                }
            }
            // The caller still gets the result even when it was too stale to store.
            return target
        }
        finally {
            // This also runs on failure or cancellation, so a failed load does not leave its job
            // on the entry.
            holder.lock.withLock {
                // Release the entry's job reference if it still points to this coroutine's job
                if (entry.loadJob === coroutineContext[Job]) {
                    entry.loadJob = null
                }
            }
        }
    }
}
