package app.mail3

import kotlinx.coroutines.sync.withLock
import org.json.JSONArray

internal suspend fun AccountStore.refreshAccounts(updated: List<Account>) {
    mutex.withLock {
        // Emails are matched case-insensitively, and only accountId is taken over. Accounts
        // missing from updated stay as they are, and no new ones are added.
        val byEmail = updated.associateBy { it.email.lowercase() }
        val merged = _accounts.value.map { existing ->
            val match = byEmail[existing.email.lowercase()]
            if (match != null) {
                existing.copy(accountId = match.accountId)
            } else {
                existing
            }
        }
        // Nothing is written when the merge changed nothing.
        if (merged != _accounts.value) {
            repository.saveAccounts(merged)
            _accounts.value = merged
        }
    }
}

internal suspend fun AccountStore.applyAccountOrder(newOrder: List<String>) {
    mutex.withLock {
        MailUtils.reorderAccounts(_accounts.value, newOrder).also { reorderedList ->
            repository.saveAccounts(reorderedList)
            _accounts.value = reorderedList
        }
    }

    val sync = cloudSync.value
    val ordered = accounts.value
    // Signed in, the lowercased order is stored under a key for the linked uid, and uploaded once
    // the link has an email.
    if (sync.stateFlow.value.token.isNotBlank()) {
        // Keep the order as pending so it can be uploaded later
        val pendingKey = "cloud-account-order-pending-" + sync.getCloudLink().optString("uid")
        val emails = ordered.map { it.email.lowercase() }
        settings.putString(pendingKey, JSONArray(emails).toString())
        if (sync.stateFlow.value.email.isNotBlank()) {
            sync.flushAccountOrder()
        }
    }
    MailUtils.refreshAllWidgets(context)
}
