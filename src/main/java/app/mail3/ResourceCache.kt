/*
 * Caches one value per Account under a Mutex, loading it inline on first use and refreshing it
 * through a lazily started background job. The version counter invalidates all in-flight work:
 * clear bumps it, and getOrLoad throws or discards results whose starting version no longer
 * matches. Each entry's stamp does the same per entry, so only the newest refresh job may store
 * its result or release the entry's lock.
 */
package app.mail3

import app.mail3.Account
import app.mail3.ActionLambda
import app.mail3.AccountRemovalCoroutine
import app.mail3.CachedValue
import app.mail2.DefaultValueSupplier
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ResourceCache(
    private val context: f3.a_2,
    val clock: DefaultValueSupplier,
) {

    val mutex = Mutex()

    @JvmField val version = AtomicLong()

    private val entries = LinkedHashMap<Account, CachedValue>()

    suspend fun clear() {
        // Bumping before taking the lock makes getOrLoad calls already in progress throw instead
        // of reusing entries that are about to be cleared.
        version.incrementAndGet()
        mutex.withLock {
            for (v in entries.values) { v.lock?.cancel(null); }
            entries.clear()
        }
    }

    suspend fun getOrLoad(account: Account, force: Boolean, allowStale: Boolean, loader: ActionLambda, validator: AccountRemovalCoroutine): Any? {

        val startVersion = version.get()
        val entry = mutex.withLock {
            entries.getOrPut(account) { CachedValue() }
        }

        // The loader runs outside the lock so other accounts are not blocked. Its result is kept
        // only if no clear happened meanwhile and no other caller filled the entry first.
        if (entry.value == null && !force) {
            val v = loader()
            mutex.withLock {
                if (version.get() == startVersion && entry.value == null) entry.value = v
            }
        }
        val (result, job) = mutex.withLock {
            if (version.get() != startVersion) {
                throw IllegalStateException("フォルダー設定が変わりました。もう一度開いてください")
            }
            var value = entry.value
            // a cached value older than a minute gets refreshed in the background
            val stale = if (!force && value != null && entry.deadline != null) {
                // Example: deadline 1000 and a clock of 61000 gives 60000, which counts as stale.
                // A missing value, a missing timestamp or force also counts as stale.
                clock.get() as Long - entry.deadline!! >= 60000L
            } else {
                true
            }
            if (force && entry.lock != null) {
                entry.stamp += 1L
                entry.lock?.cancel(null)
                entry.lock = null
            }
            if (stale && entry.lock == null) {
                entry.stamp += 1L
                val generation = entry.stamp
                val deferred = context.async(start = CoroutineStart.LAZY) {
                    val loaded = try {
                        validator(this)
                    } catch (e: Throwable) {
                        mutex.withLock {
                            if (entry.stamp == generation) entry.lock = null
                        }
                        throw e
                    }
                    mutex.withLock {
                        if (version.get() == startVersion && entry.stamp == generation) {
                            entry.value = loaded
                            entry.deadline = clock.get() as Long
                            entry.lock = null
                        }
                    }
                    loaded
                }
                entry.lock = deferred
                deferred.start()
            }
            // Above 32 entries, the oldest entry in insertion order is dropped, provided it is not
            // this entry and has no refresh running.
            if (entries.size > 32) {
                val eldest = entries.entries.firstOrNull {
                    it.value !== entry && it.value.lock == null
                }
                if (eldest != null) entries.remove(eldest.key)
            }
            // With force, or when stale data is not allowed and a refresh is running, the cached
            // value is withheld, so the caller waits for the job's result instead.
            if (force || (!allowStale && entry.lock != null)) {
                value = null
            }
            value to entry.lock
        }
        if (result != null) return result
        checkNotNull(job)
        return job.await()
    }
}
