/*
 * Runs one of several suspend blocks, picked by a case index fixed at construction, so one class
 * can serve as four different coroutine bodies. Case 0 runs a block while a lifecycle is between
 * its start and stop events. Case 1 marks a recomposer as running, adds it to a shared running
 * set, runs a nested scope and then undoes that registration. Case 2 launches a producer on the
 * database's query dispatcher and forwards what it sends to a collector, and any other index
 * retries pending mail reads. The untyped slots are cast back in each branch, so each constructor
 * must fill them with the types its case expects.
 */
package androidx.lifecycle

import androidx.work.impl.WorkDatabase_Impl
import app.runtime.a2_2
import app.runtime.b2_2
import app.runtime.e2_2
import app.runtime.f2_2
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import mail.FetchMailBlock
import mail.MailRepository

/**
 * The instance itself is the suspend function value: caseIndex selects the branch in invoke, and
 * the four slots mean different things in each branch.
 */
class LifecycleCoroutine private constructor(
    private val caseIndex: Int,
    private val target: Any?,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?
) : suspend (CoroutineScope) -> Unit {

    /**
     * Case 2 layout: target is the database, first the collector, second the table names and third
     * the callable handed to the producer.
     */
    constructor(
        database: WorkDatabase_Impl,
        collector: FlowCollector<Any?>,
        tableNames: Array<String>,
        callable: f4.p_2
    ) : this(2, database, collector, tableNames, callable)

    /**
     * Leaves target null; cases 0 and 1 read only first, second and third.
     */
    constructor(first: Any?, second: Any?, third: Any?, caseIndex: Int) : this(caseIndex, null, first, second, third)

    /**
     * The repository goes in third, the slot the else branch reads; any index other than 0, 1 or 2
     * also reaches that branch.
     */
    constructor(repository: MailRepository) : this(3, null, null, null, repository)

    override suspend fun invoke(scopeHolder: CoroutineScope) {
        when (caseIndex) {
            0 -> {
                // Runs the block between ON_START and ON_STOP until the lifecycle is destroyed
                val lifecycle = first as Lifecycle
                // A destroyed lifecycle returns without creating the observer or the mutex.
                if (lifecycle.currentState == Lifecycle.State.DESTROYED) return
                // Refs let the finally block reach the job and observer that are created inside
                // the suspension lambda.
                val launchedJob = Ref.ObjectRef<Job?>()
                val observer = Ref.ObjectRef<LifecycleObserver?>()
                try {
                    val outerScope = second as CoroutineScope
                    val block = third as f1.z_2
                    // The continuation, the mutex and the job Ref go into the observer, so the
                    // wait ends only through that observer or through cancellation of this
                    // coroutine.
                    suspendCancellableCoroutine<Unit> { continuation ->
                        val startWorkEvent = Lifecycle.Event.ON_START
                        val cancelWorkEvent = Lifecycle.Event.ON_STOP
                        val mutex = Mutex()
                        val eventObserver = j0_2(startWorkEvent, launchedJob, outerScope, cancelWorkEvent, continuation, mutex, block)
                        observer.element = eventObserver
                        lifecycle.addObserver(eventObserver)
                    }
                } finally {
                    // Runs on resume, exception or cancellation: any launched job is cancelled and
                    // the observer is removed from the lifecycle.
                    launchedJob.element?.cancel(null)
                    observer.element?.let { lifecycle.removeObserver(it) }
                }
            }
            1 -> {
                val recomposer = first as f2_2
                val job = scopeHolder.coroutineContext.job
                // The checks and the assignment of c share the lock on b, so two callers cannot
                // both find c null and both start.
                synchronized(recomposer.b) {
                    recomposer.d?.let { throw it }
                    // Compared with <=, so ShuttingDown and every state ordered before it refuse
                    // to start.
                    if ((recomposer.t.value as b2_2) <= b2_2.ShuttingDown) {
                        throw IllegalStateException("Recomposer shut down")
                    }
                    if (recomposer.c != null) {
                        throw IllegalStateException("Recomposer already running")
                    }
                    recomposer.c = job
                    recomposer.v()
                }
                // Register the apply observer
                val applyObserver = c0.u_2(recomposer, 1)
                m0.n_2.f(m0.n_2.a)
                synchronized(m0.n_2.c) {
                    // The collection in h is replaced by a copy with the observer added, under the
                    // lock on c, not changed in place.
                    m0.n_2.h = (m0.n_2.h as Collection<Any?>) + applyObserver
                }
                val applyObserverHandle = c.d_2(applyObserver, 4)
                // Add this recomposer to the running set, retrying until the swap succeeds
                val recomposerInfo = recomposer.w
                // A new value is built from a snapshot and published with compareAndSet; when
                // another writer changed it first, the loop rebuilds from the fresh value.
                while (true) {
                    val runningRecomposers = f2_2.x
                    val current = runningRecomposers.value
                    var updated = current as i0.b_2
                    val endOfChain = j0.b_2.a
                    val links = updated.p
                    if (!links.containsKey(recomposerInfo)) {
                        // For an empty value the new entry is both first and last, with both links
                        // set to endOfChain.
                        if (updated.isEmpty()) {
                            val newLinks = links.a(recomposerInfo, i0.a_2(endOfChain, endOfChain))
                            updated = i0.b_2(recomposerInfo, recomposerInfo, newLinks)
                        } else {
                            // The old last entry keeps its first link and gets the new entry as
                            // its second, and the new entry links back to it with endOfChain after
                            // it; with A alone, adding B gives A to (end, B) and B to (A, end).
                            val last = updated.d
                            val lastLinks = links[last]!! as i0.a_2
                            val newLinks = links.a(last, i0.a_2(lastLinks.a, recomposerInfo))
                                .a(recomposerInfo, i0.a_2(last, endOfChain))
                            updated = i0.b_2(updated.c, recomposerInfo, newLinks)
                        }
                    }
                    // An entry already present leaves updated identical to current, so the loop
                    // exits without a write.
                    if (current === updated || runningRecomposers.compareAndSet(current, updated)) break
                }
                try {
                    // The list from y is taken under the lock, and o is called on each element
                    // after the lock is released.
                    val compositions = synchronized(recomposer.b) {
                        recomposer.y()
                    }
                    val size = compositions.size
                    for (i in 0 until size) {
                        (compositions[i] as c0.a0_2).o()
                    }
                    // coroutineScope returns only after the nested block and all its children
                    // finish, so the finally runs only after that work ends or fails.
                    coroutineScope(l0_2(second as e2_2, third as c0.b1_2, null, 3) as suspend CoroutineScope.() -> Unit)
                } finally {
                    // Cleanup mirrors setup: the handle is released, c is cleared only if it still
                    // holds this job so a later start is not undone, and the same w value goes to
                    // the final call.
                    applyObserverHandle.f()
                    synchronized(recomposer.b) {
                        if (recomposer.c === job) {
                            recomposer.c = null
                        }
                        recomposer.v()
                    }
                    c0.a1_2.b(recomposer.w)
                }
            }
            2 -> {
                val db = target as WorkDatabase_Impl
                // A conflated channel keeps at most one pending signal, so repeated signals
                // collapse into one; the trySend leaves one queued before the producer starts.
                val observerChannel = Channel<Unit>(Channel.CONFLATED)
                val observer = f4.l_2(second as Array<String>, observerChannel)
                observerChannel.trySend(Unit)
                // A context holding the element under key h3.q_2.c is rejected before any work is
                // launched.
                if (scopeHolder.coroutineContext[h3.q_2.c] != null) {
                    throw ClassCastException()
                }
                val backingFieldMap = db.backingFieldMap
                // The dispatcher is created once per database and cached in backingFieldMap, so
                // later calls reuse it.
                var queryDispatcher = backingFieldMap["QueryDispatcher"]
                if (queryDispatcher == null) {
                    queryDispatcher = db.queryExecutor.asCoroutineDispatcher()
                    backingFieldMap["QueryDispatcher"] = queryDispatcher
                }
                // Rendezvous channel: each send from the producer suspends until emitAll takes the
                // value.
                val resultChannel = Channel<Any?>()
                // The producer runs on the query dispatcher as a child of scopeHolder, while this
                // coroutine stays on its own context to emit.
                scopeHolder.launch(
                    queryDispatcher as CoroutineDispatcher,
                    block = h3.b_2(db, observer, observerChannel, third as f4.p_2, resultChannel, null) as suspend CoroutineScope.() -> Unit
                )
                (first as FlowCollector<Any?>).emitAll(resultChannel)
            }
            else -> {
                val repository = third as MailRepository
                try {
                // A snapshot copy lets keys be removed from pendingReads during the loop.
                for (key in repository.pendingReads.toList()) {
                    // Only the cache lookup holds the mutex; the fetch runs outside it.
                    val summary = repository.mutex.withLock {
                        repository.cache.getMail(key, false)
                    }
                    // A key with no cached mail is dropped, since nothing is left to fetch for it.
                    if (summary == null) {
                        repository.pendingReads.remove(key)
                        continue
                    }
                    // A key whose account is not in the current list is skipped but stays pending.
                    val account = repository.accounts.value.firstOrNull {
                        it.accountId == summary.accountId
                    } ?: continue
                    try {
                        val fetched = repository.sessions.fetchItem(
                            account,
                            FetchMailBlock(a2_2(2, repository, key), account, summary, repository.sessions, false, true)
                        )
                        // A null result still removes the key; only a thrown exception keeps it
                        // pending.
                        if (fetched != null) {
                            MailRepository.updateFetchedMail(repository, summary, fetched)
                        }
                        repository.pendingReads.remove(key)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        // The key stays pending and is retried on the next run
                    }
                }
                } finally {
                // Also runs when cancellation is rethrown above.
                MailRepository.release(repository)
                }
            }
        }
    }
}
