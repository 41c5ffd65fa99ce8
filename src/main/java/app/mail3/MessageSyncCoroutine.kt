/*
 * Runs inside a cache transaction to merge a folder sync. It writes the fetched items with pending
 * reads applied, treating a null source as empty. It then refreshes dates on cached messages
 * listed in items and relabels messages from others that are still in this folder.
 */
package app.mail3

import kotlin.jvm.internal.Ref

internal class MessageSyncCoroutine(
    private val source: Ref.ObjectRef<List<MailItem>?>,
    private val owner: MailRepository,
    private val items: List<MailItem>,
    private val others: List<MailItem>,
    private val account: Account,
    private val path: String
) {
    operator fun invoke(transaction: MailCacheDatabase) {
        val cachedItems = transaction.allMessages().associateBy { it.itemId }
        source.element.orEmpty().forEach { item ->
            transaction.upsert(MailUtils.applyPendingRead(item, cachedItems[item.itemId], account.protocol, owner.pendingReads))
        }
        owner.onPendingReadsApplied()
        // The cache is read again so the date and relabel steps see the rows just written from
        // source.
        val refreshedItems = transaction.allMessages().associateBy { it.itemId }
        items.forEach { item ->
            val current = refreshedItems[item.itemId] ?: return@forEach
            transaction.upsert(MailMessageUtils.copyWithDates(current, item))
        }
        // Items that were moved out of this folder are kept as a local record.
        others.forEach { item ->
            val current = refreshedItems[item.itemId] ?: return@forEach
            if (current.folderPath != path) return@forEach
            transaction.upsert(current.copy(folderPath = "local:移動済み記録"))
        }
    }
}
