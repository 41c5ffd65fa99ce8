/*
 * A coroutine lock that runs one block at a time. It queues callers as waiters and, on release,
 * hands ownership straight to a chosen waiter.
 */
package app.mail3

import java.util.ArrayList
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

internal class Mutex {
  private val waiters = ArrayList<MonitorFlag>()
  private var locked = false

  suspend fun <T> withPermit(priority: Boolean, block: suspend () -> T): T {
    val waiter = MonitorFlag(priority)
    synchronized(this) {
      if (locked) {
        waiters += waiter
      } else {
        locked = true
        waiter.consumed = true
        waiter.job.complete(Unit)
      }
    }
    try {
      waiter.job.await()
    } catch (error: Throwable) {
      synchronized(this) {
        // If the wait fails after ownership was already handed over, the waiter is no longer
        // queued but holds the lock. It must therefore unlock, or every later caller would wait
        // forever.
        if (!waiters.remove(waiter) && waiter.consumed) {
          unlock()
        }
      }
      throw error
    }
    return try {
      // A cancellation that arrives just after the handoff stops the block here, and the finally
      // clause still releases the lock.
      coroutineContext.ensureActive()
      block()
    } finally {
      unlock()
    }
  }

  private fun unlock() {
    synchronized(this) {
      locked = false
      if (waiters.isEmpty()) {
        return
      }
      // Hand over to the first waiter with the flag, otherwise to the oldest one
      val nextIndex = waiters.indexOfFirst { it.value }.takeIf { it >= 0 } ?: 0
      val next = waiters.removeAt(nextIndex)
      locked = true
      next.consumed = true
      next.job.complete(Unit)
    }
  }
}
