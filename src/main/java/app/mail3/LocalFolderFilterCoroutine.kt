package app.mail3

import kotlinx.coroutines.sync.withLock

internal suspend fun AccountStore.filterLocalFolders(
    directory: String,
    tableName: String,
    rowLimit: Boolean,
) {
    mutex.withLock {
        repository.markFolders(directory, tableName, rowLimit)
        accountsFlow.value = repository.loadAccounts()
    }
    // Reads the state updated under the lock. It selects accounts whose filter destination lies
    // under "local:$directory".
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
        applyLocalOperation(
            account.accountId,
            LocalFolderOperation(
                kind = 2,
                folderName = directory,
                newName = tableName,
            ),
        )
    }
    // Refreshes widgets once, after every dependent account is handled.
    MailUtils.refreshAllWidgets(context)
}
