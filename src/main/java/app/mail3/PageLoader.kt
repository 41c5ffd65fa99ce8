package app.mail3

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

suspend fun loadPages(viewModel: MailViewModel, account: Account, page: Int) {
    val repo = viewModel.accountStore
    try {
        withContext(Dispatchers.IO) { repo.loadFolders(account) }?.let {
            // A matching page means this is still the latest load; a stale one must not overwrite
            // folders.
            if (page == viewModel.pageSize) {
                viewModel.folderSeparator.value = it.separator
                viewModel.folders.value = it.paths
                viewModel.labels.value = it.details
            }
        }
        viewModel.threads = repo.fetchThreads()
        if (viewModel.settings.syncOnRefresh.value) {
            // With nothing selected every account is synced, otherwise only this one
            val targets = if (viewModel.selectedAccount() == null && viewModel.selectedItems.value.isEmpty()) {
                repo.syncedAccounts.value
            } else {
                listOf(account)
            }
            for (target in targets) {
                try {
                    val result = repo.syncAccount(target)
                    // A newer load has started; leave its state alone
                    if (page != viewModel.pageSize) return
                    if (target.accountId == account.accountId) {
                        viewModel.folderSeparator.value = result.separator
                        viewModel.folders.value = result.paths
                        viewModel.labels.value = result.details
                        viewModel.threads = repo.fetchThreads()
                    }
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    if (page == viewModel.pageSize) {
                        repo.resetConnection(target.accountId)
                        viewModel.errorState.value = describeError(error)
                    }
                }
            }
        }
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        if (page == viewModel.pageSize) viewModel.errorState.value = describeError(error)
    } finally {
        // Only the latest load clears refreshing, so a stale one never ends a newer spinner.
        if (page == viewModel.pageSize) viewModel.setRefreshing(false)
    }
}
