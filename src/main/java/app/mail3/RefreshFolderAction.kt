/*
 * Applies a flag change to the given mails in the cache and republishes summaries, both under the
 * store mutex, so readers never see an updated cache with stale state.
 */
package app.mail3

import kotlinx.coroutines.sync.withLock

class RefreshFolderAction(
    private val accountStore: AccountStore,
    private val changedMails: List<MailItem>,
    private val changed: Boolean,
) {
    suspend fun invokeSuspend() {
        accountStore.mutex.withLock {
            accountStore.cache.runTransaction(MessageFlagUpdater(changedMails, changed))
            accountStore.state.value = accountStore.cache.getSummaries()
        }
    }
}
