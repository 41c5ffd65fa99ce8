/*
 * Gathers several suspend bodies behind one invoke entry point, chosen by caseIndex. One emits a
 * value each time snapshot state it read is changed. One emits the animator duration scale
 * whenever the change channel signals. One stores a new mail item and notifies about it. One
 * prunes stored notification history after an account change. Each constructor sets only the
 * fields its body needs, and invoke casts its argument to the type that case expects.
 */
package app.runtime

import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.provider.Settings
import androidx.collection.MutableScatterSet
import androidx.compose.runtime.snapshots.Snapshot
import app.mail3.Account
import app.mail3.MailItem
import app.mail3.MailRepository
import app.mail3.MailUtils
import app.mail3.MailUtils.nonLocalSubscribed
import app.mail3.copy
import app.mail3.id
import app.mail3.sendNotification
import app.mail3.parseSyncState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// One coroutine body per caseIndex; each constructor fills only the values its body uses.
class NotificationSyncCoroutine private constructor(
    private val caseIndex: Int,
) {

    /**
     * These lateinit fields throw UninitializedPropertyAccessException if the selected body reads
     * one that its constructor did not set.
     */
    private lateinit var resolver: ContentResolver

    private lateinit var uri: Uri

    private lateinit var observer: ContentObserver

    /**
     * Each element received here causes one emission of the current animator scale. Closing the
     * channel ends the loop, and the observer is then unregistered.
     */
    private lateinit var changes: Channel<Unit>

    private lateinit var context: Context

    private lateinit var repository: MailRepository

    private lateinit var account: Account

    private lateinit var block: () -> Any?

    private var first: Any? = null

    private var second: Any? = null

    constructor(
        resolver: ContentResolver,
        uri: Uri,
        observer: ContentObserver,
        changes: Channel<Unit>,
        context: Context,
    ) : this(5) {
        this.resolver = resolver
        this.uri = uri
        this.observer = observer
        this.changes = changes
        this.context = context
    }

    /**
     * caseIndex is stored as given. invoke runs syncHistory only for 4, and any value other than
     * 0, 3 or 4 falls through to registerObserver.
     */
    constructor(repository: MailRepository, first: Any?, second: Any?, caseIndex: Int) : this(caseIndex) {
        this.repository = repository
        this.first = first
        this.second = second
    }

    constructor(repository: MailRepository, account: Account) : this(3) {
        this.repository = repository
        this.account = account
    }

    constructor(block: () -> Any?) : this(0) {
        this.block = block
    }

    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke(arg: Any?): Any? =
        when (caseIndex) {
            0 -> emitSnapshots(arg as FlowCollector<Any?>)
            3 -> refreshHistory(arg as MailItem)
            // This case ignores arg and reads the two holders stored by the constructor.
            4 -> syncHistory(first as Ref.ObjectRef<Account?>, second as Ref.ObjectRef<Account?>)
            else -> registerObserver(arg as FlowCollector<Float>)
        }

    // Re-runs the block whenever a snapshot change touches one of the objects it read.
    private suspend fun emitSnapshots(collector: FlowCollector<Any?>) {
        val readSet = MutableScatterSet<Any>()
        val readObserver: (Any) -> Unit = { readSet.add(it) }
        // With unlimited capacity, trySend from the apply observer is never refused for lack of
        // room, so change sets arriving between receives are kept.
        val appliedChanges = Channel<Set<Any>>(Channel.UNLIMITED)
        val unregisterApplyObserver = Snapshot.registerApplyObserver { changed, _ ->
            appliedChanges.trySend(changed)
        }
        try {
            // The read-only snapshot records every state object the block reads into readSet, and
            // it is disposed even if the block throws.
            var lastValue = Snapshot.takeSnapshot(readObserver).run {
                try {
                    enter(block)
                } finally {
                    dispose()
                }
            }
            collector.emit(lastValue)
            while (true) {
                var found = false
                var changed = appliedChanges.receive()
                // Drain every pending change set before deciding whether to re-read.
                while (true) {
                    val current = changed
                    found = found || readSet.any { it in current }
                    changed = appliedChanges.tryReceive().getOrNull() ?: break
                }
                if (found) {
                    // Reads are collected afresh for the next run, so objects the block no longer
                    // reads stop triggering re-runs.
                    readSet.clear()
                    val newValue = Snapshot.takeSnapshot(readObserver).run {
                        try {
                            enter(block)
                        } finally {
                            dispose()
                        }
                    }
                    // Equal results are not emitted again; for example, a change that leaves the
                    // block still returning 3 produces no emission.
                    if (newValue != lastValue) {
                        collector.emit(newValue)
                        lastValue = newValue
                    }
                }
            }
        } finally {
            // This runs on cancellation too, so the apply observer does not outlive the
            // collection.
            unregisterApplyObserver.dispose()
        }
    }

    private suspend fun registerObserver(collector: FlowCollector<Float>) {
        // notifyForDescendants is false, so only changes to this exact uri reach the observer.
        resolver.registerContentObserver(uri, false, observer)
        try {
            for (change in changes) {
                // The global setting is read fresh on every signal, falling back to 1f when it is
                // unset.
                val animator = Settings.Global.getFloat(
                    context.contentResolver,
                    Settings.Global.ANIMATOR_DURATION_SCALE,
                    1f,
                )
                collector.emit(animator)
            }
        } finally {
            resolver.unregisterContentObserver(observer)
        }
    }

    private suspend fun refreshHistory(item: MailItem): Boolean {
        // The lookup and the later save hold the same repository mutex, so they do not interleave
        // with other cache users.
        val file = repository.mutex.withLock { repository.cache.findMessage(item.id, false) }
        // The latest account list is checked rather than the stored account, so an account that
        // has been removed yields true without a notification.
        val current = repository.accounts.value.find {
            it.accountId == account.accountId
        } ?: return true
        // Returning true here means the item is handled without notifying: notifications are off,
        // the folder is not notified, or the message is already cached as read.
        if (!current.notifications || !current.nonLocalSubscribed().contains(item.folder) || file != null && !file.unread) {
            return true
        }
        // Only uncached messages are saved, and summaries are republished inside the lock so that
        // state matches the cache.
        if (file == null) {
            repository.mutex.withLock {
                repository.cache.saveMail(item)
                repository.state.value = repository.cache.getSummaries()
            }
        }
        // The result of sending becomes this body's result.
        return repository.sendNotification(account, item)
    }

    private suspend fun syncHistory(current: Ref.ObjectRef<Account?>, previous: Ref.ObjectRef<Account?>) {
        // Creates one mutex per account id on first use, so history rewrites for that account run
        // one at a time.
        val lock = repository.historyLocks.getOrPut(lateinitAccount(current).accountId) { Mutex() }
        lock.withLock {
            val key = "notification-history-" + lateinitAccount(current).accountId
            val history = parseSyncState(repository.storage.read(key))
            // Cursors only survive when the notification setting did not change.
            val filtered = if (previous.element!!.notifications != lateinitAccount(current).notifications) {
                emptyMap()
            } else {
                history.cursors.filterKeys {
                    lateinitAccount(current).nonLocalSubscribed().contains(it) &&
                        previous.element!!.nonLocalSubscribed().contains(it)
                }
            }
            // Pending entries are kept only while notifications are on and their folder is among
            // the current notified folders.
            val pending = history.pending.filter {
                val account = lateinitAccount(current)
                account.notifications && account.nonLocalSubscribed().contains(it.folder)
            }
            // The pruned history overwrites the stored value under the same key.
            repository.storage.write(
                key,
                history.copy(cursors = filtered, pending = pending).toJson(),
            )
        }
    }

    // The account holder behaves like a lateinit variable named "a".
    private fun lateinitAccount(holder: Ref.ObjectRef<Account?>): Account =
        holder.element ?: throw UninitializedPropertyAccessException("lateinit property a has not been initialized")
}
