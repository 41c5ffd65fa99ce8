/*
 * Wraps three view-model steps as suspend calls: loading the account store, running a MailSyncJob
 * on the IO dispatcher, and restoring the last view.
 */
package app.mail3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SyncStepCoroutine(
    private val owner: MailViewModel,
) {
    suspend fun awaitRepository(): Any? {
        return owner.accountStore.load()
    }

    suspend fun runSyncJob(): Any? {
        return withContext(Dispatchers.IO) {
            MailSyncJob(owner.accountStore, null, 1).invokeSuspend(Unit)
        }
    }

    suspend fun restoreView() {
        owner.restoreLastView()
    }
}
