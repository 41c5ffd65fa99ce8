/*
 * Startup loading for an account store, run on the IO dispatcher through loadSteps. Under syncLock
 * it applies pending account removals to the cache, then loads accounts, cached mail and the saved
 * pending-read ids. It publishes the accounts and mails and sets readyState last. A caller that
 * gets the lock after a finished run finds readyState true and returns without loading again.
 */
package app.mail3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray

private class AccountSyncContinuation2(val syncEngine: AccountStore) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val engine = syncEngine
        // If the saved pending-read JSON is malformed, runCatching swallows the error, and any ids
        // parsed before the failure stay added. lastStoredAt is reset to 0 before readyState
        // flips.
        engine.syncLock.withLock { if (engine.readyState.value) return@invoke; val removedIds = startupStep("ACCOUNT_REMOVAL") { engine.store.loadPending() as Set<String> }; if (removedIds.isNotEmpty()) startupStep("ACCOUNT_REMOVAL") { engine.cache.removeAccounts(removedIds) }; val accounts = startupStep("ACCOUNTS") { engine.accountDao.getAll() }; val mails = startupStep("MAIL_CACHE") { engine.cache.load() }; runCatching { val json = JSONArray(engine.prefs.getString("pending-read-sync", null) ?: "[]"); for (index in 0 until json.length()) engine.pendingReads.add(json.getString(index)) }; engine.accountsFlow.value = accounts; engine.mails.value = mails; engine.lastStoredAt = 0L; engine.readyState.value = true }
    }
}

/** MailRepository.load's steps, off the main thread. */
internal suspend fun loadSteps(store: AccountStore) = withContext(Dispatchers.IO) { AccountSyncContinuation2(store)(this) }
