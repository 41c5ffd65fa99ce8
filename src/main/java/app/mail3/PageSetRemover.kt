/*
 * Removes a chosen set of cached mails from one account folder under the repository mutex,
 * republishes the summaries, then refreshes widgets.
 */
package app.mail3

import kotlinx.coroutines.sync.withLock

suspend fun removeMailSet(
    repo: AccountStore,
    accountId: String,
    folder: String,
    keys: Set<String>,
    savedFirst: Boolean,
) {
    repo.mutex.withLock {
        repo.cache.getSummaries()
            .filter {
                it.accountId == accountId &&
                    it.folder == folder &&
                    keys.contains(if (savedFirst) it.itemId else it.uid)
            }
            .forEach { repo.cache.removeMail(it.itemId) }
        repo.mails.value = repo.cache.getSummaries()
    }
    // Widgets are refreshed after the lock is released.
    MailUtils.refreshAllWidgets(repo.context)
}
