/*
 * Applies a batch of mail items to the repository's cache or accounts while holding the matching
 * repository mutex, so concurrent refreshes do not interleave. run and syncCache write into the
 * cache and then republish every cached message to holder.messages, buildItemMap only reads, and
 * mergePending works under the accounts mutex and saves to storage before publishing.
 */
package app.mail3

import kotlinx.coroutines.sync.withLock

internal class FolderRefreshCoroutine(
    private val holder: MailRepository,
    private val items: List<MailItem>
) {
    suspend fun run() {
        holder.cacheMutex.withLock {
            holder.cache.runTransaction { transaction -> items.forEach { item -> transaction.upsert(item) } }
            holder.messages.value = holder.cache.allMessages()
        }
    }

    suspend fun buildItemMap(): Map<String, MailItem> {
        holder.cacheMutex.withLock {
            return buildMap(items.size) {
                items.forEach { item ->
                    holder.cache.findMessage(item.itemId, false)?.let { current -> put(current.itemId, current) }
                }
            }
        }
    }

    suspend fun mergePending(): Boolean {
        holder.accountsMutex.withLock {
            val current = holder.accounts.value
            val mergedAccounts = MailUtils.mergeAccounts(current, items as List<Account>)
            // An unchanged merge returns false and skips both the storage write and the state
            // update.
            if (mergedAccounts == current) return false
            holder.storage.saveAccounts(mergedAccounts)
            holder.accounts.value = mergedAccounts
            return true
        }
    }

    suspend fun syncCache() {
        holder.cacheMutex.withLock {
            val current = holder.cache.allMessages().associateBy { it.itemId }
            items.forEach { item ->
                val server = current[item.itemId] ?: return@forEach
                holder.cache.upsert(MailMessageUtils.copyWithDates(server, item))
            }
            holder.messages.value = holder.cache.allMessages()
        }
    }
}
