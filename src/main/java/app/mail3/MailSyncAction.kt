/*
 * Offers two operations on the shared AccountStore. updateAccount validates and saves an edited
 * account under accountMutex. invokeSuspend refetches stale mails of one IMAP folder, one at a
 * time, and merges each result into the cache under mutex before republishing summaries. It then
 * refreshes all widgets.
 */
package app.mail3

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.yield

class MailSyncAction(
    private val folder: String,
    private val account: MailAccount,
    private val accountStore: AccountStore,
) {
    /**
     * before gets the stored account, or null when new, and after gets the normalized result; both
     * are set before validation, so callers see them even when a require throws.
     */
    suspend fun updateAccount(
        id: String,
        before: Ref.ObjectRef<MailAccount?>,
        after: Ref.ObjectRef<MailAccount>,
        update: (MailAccount?) -> MailAccount,
    ) {
        accountStore.accountMutex.withLock {
            val accounts = accountStore.accounts.value
            val current = accounts.firstOrNull { it.accountId == id }
                .also { before.element = it }.let(update).normalize()
            after.element = current
            require(current.accountId == id) { "アカウントの識別情報が一致しません" }
            current.validate()?.let { require(false, { it.toString() }) }
            // A protocol change is rejected only for an existing account; a new one has no
            // previous protocol.
            require(before.element?.protocol == null || before.element?.protocol == current.protocol) { "登録済みアカウントの受信方式は変更できません" }
            val next = MailUtils.replaceAccount(accounts, current)
            require(next.size <= 10) { "アカウントは最大10件です" }
            // Emails are compared case-insensitively, ignoring the account being saved.
            if (next.isNotEmpty() && next.any { it.accountId != current.accountId && it.email.equals(current.email, ignoreCase = true) }) {
                require(false) { "同じメールアドレスが登録されています" }
            }
            // Saving precedes publishing, so a failed save leaves the in-memory list unchanged.
            accountStore.accountRepository.saveAccounts(next)
            accountStore.accounts.value = next
        }
    }

    suspend fun CoroutineScope.invokeSuspend() {
        val account = account.copy()
        val mails = accountStore.mails.value
        val limit = accountStore.syncLimit()
        // Non-IMAP accounts and "local:" folders fetch nothing; only the widgets are refreshed.
        val items = if (account.protocol == Protocol.IMAP && !folder.startsWith("local:")) {
            // Only the first syncLimit mails in SortOrder(6) order are considered, and of those
            // only ones that need refetching.
            mails.filter { it.accountId == account.accountId && it.folder == folder }
                .sortedWith(SortOrder(6))
                .take(limit)
                .filter { with(MailUtils) { it.needsRefetch() } }
        } else {
            emptyList()
        }
        // One mail per round; ensureActive stops between rounds on cancellation, and yield lets
        // other coroutines run.
        items.chunked(1).forEach { chunk ->
            ensureActive()
            // Each mail is reread from the cache and rechecked, since it may have moved or been
            // fetched since the snapshot; the network fetch runs outside the lock.
            val selected = accountStore.mutex.withLock {
                chunk.mapNotNull { accountStore.cache.getMail(it.itemId, includeBody = false) }
            }.filter { it.folder == folder && with(MailUtils) { it.needsRefetch() } }
            val collected = accountStore.fetch.collectItems(account, selected)
            accountStore.mutex.withLock {
                accountStore.cache.runTransaction(MailListUpdater(2, collected))
                accountStore.state.value = accountStore.cache.getSummaries()
            }
            yield()
        }
        MailUtils.refreshAllWidgets(accountStore.context)
    }
}
