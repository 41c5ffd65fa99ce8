/*
 * Removes every account in ids from the repository in two phases. First, with no lock held, it
 * stops each id's background work: it adds the id to pendingKeys, completes its listener job,
 * cancels its account and sync jobs, and cancels its unique WorkManager work. Then, holding
 * repository.mutex and inside that stateMutex, it deletes the accounts' messages from the store
 * and cache and prunes every id-keyed or id-prefixed state collection. Widgets are refreshed only
 * after both locks are released.
 */
package app.mail3

import androidx.work.WorkManager

class RemoveFoldersCoroutine(
    private val ids: Set<String>,
    private val repository: MailRepository,
    private val reason: String
) {

    suspend fun invoke(): Unit {
        val context = repository.context
        // An empty set returns at once, so no lock is taken and no widget refresh happens.
        if (ids.isEmpty()) {
            return
        }
        for (folderId in ids) {
            val folders = repository.sessionManager
            folders.pendingKeys.add(folderId)
            val job = folders.listeners[folderId]
            if (job != null) {
                job.complete()
            }
            val removedJob = repository.accountJobs.remove(folderId)
            if (removedJob != null) {
                removedJob.cancel()
            }
            val removedSyncJob = repository.syncJobs.remove(folderId)
            if (removedSyncJob != null) {
                removedSyncJob.cancel()
            }
            // The unique work name is "receive-" plus the id, so id a1 cancels only "receive-a1".
            WorkManager.getInstance(context).cancelUniqueWork("receive-$folderId")
        }
        val lock = repository.mutex
        // The order is mutex first, then stateMutex, and the nested finally blocks release them in
        // reverse, even if a step throws.
        lock.lock()
        try {
            val stateLock = repository.stateMutex
            stateLock.lock()
            try {
                val messages = repository.cache
                // The surviving list is built before the store call because the same list is
                // passed to removeAccounts and then published.
                val remainingAccounts = repository.accounts.value.filter { it.accountId !in ids }
                // Prefer the stored copy of each removed message when one exists
                val removedMessages = messages.getSummaries().filter { it.accountId in ids }
                    .map { messages.getMail(it.id, false) ?: it }
                // Message ids are gathered before deletion so selectedIds can still be pruned once
                // the summaries no longer contain them.
                val removedMessageIds = removedMessages.map { it.id }.toSet()
                repository.store.removeAccounts(ids, ArrayList(remainingAccounts), ArrayList(removedMessages), reason)
                repository.deleteMessages(removedMessages)
                for (folderId in ids) {
                    (messages.ignoredIds.value as MutableSet<String>).addAll(listOf(folderId))
                    messages.runTransaction(MailCleanupTransaction(folderId, 0))
                }
                repository.store.forgetRecipients(ids)
                repository.accounts.value = remainingAccounts
                repository.messageList.value = messages.getSummaries()
                repository.selectedIds.removeAll(removedMessageIds)
                repository.notifyChanged()
                // The prefix includes the slash, so id a1 matches "a1/Inbox" but not "a10/Inbox".
                repository.activeLoads.keys.removeAll { key -> ids.any { key.startsWith("$it/") } }
                repository.paged.removeAll { key -> ids.any { key.startsWith("$it/") } }
                // The published key set is rebuilt from activeLoads after pruning, so it matches
                // the map.
                repository.activeLoadKeys.value = repository.activeLoads.keys.toSet()
                repository.folderStates.value = repository.folderStates.value.filterKeys { key ->
                    ids.none { key.startsWith("$it/") }
                }
                repository.accountStatus.value = repository.accountStatus.value - ids
                repository.busyAccounts.value = repository.busyAccounts.value - ids
                for (folderId in ids) {
                    repository.accountCache.remove(folderId)
                }
            } finally {
                stateLock.unlock()
            }
        } finally {
            lock.unlock()
        }
        // This runs after both locks are released, so widget refreshes never hold them.
        MailUtils.refreshAllWidgets(context)
    }
}
