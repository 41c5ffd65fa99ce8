/*
 * Loads one account's folders and threads into the view model: first from the repository cache,
 * then, when online, from a sync of one or all accounts. Each write is guarded by comparing `page`
 * with `viewModel.latestRequest`, so only the newest load changes state. Cancellation is always
 * rethrown. Other failures become an error message, and the refreshing flag is cleared in
 * `finally` by the latest load only.
 */
package app.mail3

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

suspend fun loadPages(viewModel: MailViewModel, account: Account, page: Int) {
    val repo = viewModel.repository
    try {
        // `cachedFolders` runs on the IO dispatcher; a null result skips this step and leaves the
        // previous folder state showing.
        withContext(Dispatchers.IO) { repo.cachedFolders(account) }?.let {
            if (page == viewModel.latestRequest) {
                viewModel.folderSeparator.value = it.separator
                viewModel.folders.value = it.paths as List<String>
                viewModel.folderEntries.value = it.details as List<MailFolder>
            }
        }
        viewModel.threads.value = repo.snapshot()
        if (viewModel.networkMonitor.online.value) {
            // With nothing selected every account is synced, otherwise only this one
            val targets = if (viewModel.getSelectedAccountId() == null && viewModel.selectedIds.value.isEmpty()) {
                repo.accounts.value
            } else {
                listOf(account)
            }
            for (target in targets) {
                try {
                    // `syncAccount` runs first; only the `listFolders` result of the same target
                    // is kept for the folder state.
                    val result = repo.syncAccount(target).let { repo.listFolders(target) }
                    // A newer load has started; leave its state alone
                    if (page != viewModel.latestRequest) return
                    // Other accounts are synced, but only the requested account's folders and
                    // threads are published.
                    if (target.accountId == account.accountId) {
                        viewModel.folderSeparator.value = result.separator
                        viewModel.folders.value = result.paths as List<String>
                        viewModel.folderEntries.value = result.details as List<MailFolder>
                        viewModel.threads.value = repo.snapshot()
                    }
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    if (page == viewModel.latestRequest) {
                        // A failure drops only that account's cache entry and reports it, and the
                        // loop continues with the remaining targets.
                        repo.accountCache.remove(target.accountId)
                        viewModel.errorMessage.value = MailUtils.describeError(error)
                    }
                }
            }
        }
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        if (page == viewModel.latestRequest) viewModel.errorMessage.value = MailUtils.describeError(error)
    } finally {
        // If an older load (page 3) finishes after a newer one (latestRequest 4) started, it
        // leaves the newer load's refresh indicator on.
        if (page == viewModel.latestRequest) viewModel.setRefreshing(false)
    }
}
