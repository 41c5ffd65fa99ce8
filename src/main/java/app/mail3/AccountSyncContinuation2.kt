package app.mail3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray

private class AccountSyncContinuation2(val syncEngine: AccountStore) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val engine = syncEngine
        // Under syncLock, loading runs only while not yet ready. A bad pending-read list is
        // ignored. readyState is set last, after both flows are filled and lastSync is reset to 0.
        engine.syncLock.withLock { if (engine.readyState.value) return@invoke; val removedIds = invokeSafely("ACCOUNT_REMOVAL") { engine.cleanupRemovedAccounts() }; if (removedIds.isNotEmpty()) invokeSafely("ACCOUNT_REMOVAL") { engine.cache.removeAccounts(removedIds) }; val accounts = invokeSafely("ACCOUNTS") { engine.accounts.listAccounts() }; val mails = invokeSafely("MAIL_CACHE") { engine.cache.load() }; runCatching { val json = JSONArray(engine.prefs.getString("pending-read-sync") ?: "[]"); for (index in 0 until json.length()) engine.pendingReadIds.add(json.getString(index)) }; engine.accountsFlow.value = accounts; engine.mailCacheFlow.value = mails; engine.lastSync = 0L; engine.readyState.value = true }
    }
}
