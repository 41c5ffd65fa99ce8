package app.mail3

import kotlinx.coroutines.sync.withLock

internal suspend fun AccountStore.runFolderSync(
    folder: Account,
    host: String,
    delimiter: Char,
    owner: String,
) = mutex.withLock {
    cache.runTransaction(
        MessageMoveAction(
            folder,
            host,
            delimiter,
            owner,
            this,
        ),
    )
    // The rekeyed summaries are published (the decompiled names read as the account list).
    stateFlow.value = cache.getSummaries()
}.also {
    // Runs after the mutex is released, so saving and the widget refresh never hold the lock.
    persist()
    MailUtils.refreshAllWidgets(context)
}
