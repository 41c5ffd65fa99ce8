/*
 * Rewrites local folder data in the cache under the store mutex and publishes the new summaries,
 * then, outside the lock, re-saves every account whose filter destination lies under
 * "local:$directory", passing each through LocalFolderOperation mode 2, and finally refreshes all
 * widgets.
 */
package app.mail3

import kotlinx.coroutines.sync.withLock

internal suspend fun AccountStore.filterLocalFolders(
    directory: String,
    tableName: String,
    rowLimit: Boolean,
) {
    mutex.withLock {
        cache.runTransaction(LocalFolderOperation(directory, tableName, 0))
        // The moved summaries are published (the decompiled names read as the account list).
        stateFlow.value = cache.getSummaries()
    }
    val dependentAccounts = accountsState.value.filter { account ->
        account.filters.any {
            MailUtils.isSubpath(
                '/',
                "local:$directory",
                it.destination,
            )
        }
    }
    dependentAccounts.forEach { account ->
        saveAccount(LocalFolderOperation(directory, tableName, 2).invoke(account) as Account)
    }
    MailUtils.refreshAllWidgets(context)
}
