/*
 * Removes cached mail summaries of one account folder and changes an account's sent folder. Each
 * function holds its own repository lock, `mutex` for the cache or `accountMutex` for accounts,
 * while it edits and republishes state.
 */
package app.mail3

import kotlinx.coroutines.sync.withLock

suspend fun removeFolderMails(repo: AccountStore, accountId: String, folder: String) {
    repo.mutex.withLock {
        // Matches are collected before removing by `itemId`; the summaries are then reread so
        // `mails` reflects the cache after removal.
        repo.cache.getSummaries()
            .filter { it.accountId == accountId && it.folder == folder }
            .forEach { repo.cache.removeMail(it.itemId) }
        repo.mails.value = repo.cache.getSummaries()
    }
}

suspend fun moveSentFolder(repo: AccountStore, accountId: String, sentFolder: String) {
    repo.accountMutex.withLock {
        val current = repo.accounts.value.firstOrNull { it.accountId == accountId } ?: return
        // An unchanged sent folder causes no save and no new emission.
        if (current.sentFolder != sentFolder) {
            val accounts = repo.accounts.value.toMutableList()
            for (i in accounts.indices) {
                if (accounts[i].accountId == accountId) accounts[i] = accounts[i].copy(sentFolder = sentFolder)
            }
            // Accounts are saved before the new list is published.
            repo.storage.saveAccounts(accounts)
            repo.accounts.value = accounts
        }
    }
}
