/*
 * Handles values from three flows, and the kind chooses which. Kind 0 copies stored display
 * preferences into the view model. Kind 1 triggers a mailbox refresh. Any other kind replaces the
 * selected message with its moved version and may announce the new folder. A refresh waits until
 * the repository is ready and syncs accounts. It then either restarts the current search with a
 * new generation or reloads the selected mailbox.
 */
package app.mail3

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class MailboxLoader(private val viewModel: MailViewModel, private val kind: Int) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    when (kind) {
      0 -> {
        val account = value as AccountState
        // Preferences are applied only when the account state has a positive revision, so a
        // revision of 0 leaves every setting unchanged.
        if (account.revision > 0L) {
          val viewModel = viewModel
          val prefs = viewModel.displayPrefs
          if (!viewModel.textSizeDeviceOnly.value) {
            viewModel.textSize.value = prefs.getString("textSize", "medium") ?: "medium"
          }
          if (!viewModel.densityDeviceOnly.value) {
            viewModel.accountDensity.value = prefs.getString("accountDensity", "large") ?: "large"
          }
          viewModel.pageSizeState.intValue = normalizePageSize(prefs.getInt("pageSize", 50))
        }
      }
      1 -> {
        refreshMailbox(value as Boolean)
      }
      else -> {
        val moved = value as Pair<*, *>
        val targetMessageId = moved.first as String
        val resolved = moved.second as MailItem
        val viewModel = viewModel
        val original = viewModel.selectedMessage.value
        // The moved result is applied only while that same message is still selected; otherwise it
        // is ignored.
        if (original != null && original.id == targetMessageId) {
          viewModel.selectedMessage.value = resolved
          val account = viewModel.repository.accounts.value.firstOrNull { it.id == resolved.accountId }
          val accountId = original.accountId
          val fromFolder = original.folder
          val toFolder = resolved.folder
          var notice: String? = null
          // Only announce moves between real server folders of the same account
          if (account != null && account.id == accountId && resolved.accountId == accountId && fromFolder != toFolder) {
            // Two names that are both INBOX when case is ignored produce no notice. For example, a
            // move from "INBOX" to "Inbox" passes the inequality check above but is not announced.
            if (!fromFolder.startsWith("local:") && !toFolder.startsWith("local:") &&
              (!fromFolder.equals("INBOX", ignoreCase = true) || !toFolder.equals("INBOX", ignoreCase = true))
            ) {
              val role = FolderRole.entries.firstOrNull { folderNameFor(account, it) == toFolder }
              // A known role shows its default name. Otherwise the raw folder name is shown with
              // control characters removed and cut to 120 characters, so a 200-character name
              // shows only its first 120.
              val label = role?.defaultName ?: toFolder.filterNot { it.isISOControl() }.take(120)
              notice = "「${label}」に移動されました。"
            }
          }
          if (notice != null) {
            viewModel.showError(notice)
          }
        }
      }
    }
  }

  suspend fun refreshMailbox(force: Boolean) {
    val viewModel = viewModel
    val conversation = viewModel.repository
    if (!force) {
      return
    }
    // Suspends until the repository is ready, so accounts are always synced before any later
    // check. Startup loading or being offline ends the refresh after that sync.
    conversation.ready.first { it }
    conversation.syncAccounts()
    if (viewModel.startupLoading.value) {
      return
    }
    if (!viewModel.networkMonitor.online.value) {
      return
    }
    if (viewModel.searchActive.value) {
      val fullText = viewModel.skipLoad.value
      // An invalid query shows its message and returns before any search state is reset.
      val query = try {
        validateQuery(viewModel.requestId.intValue, viewModel.searchQuery.value.orEmpty())
      } catch (e: IllegalArgumentException) {
        viewModel.showError(e.message ?: "")
        return
      }
      viewModel.resetDetailState()
      // The request counter is bumped and the old search job cancelled before state is cleared.
      // The new counter value is then captured as the generation passed to loadMessages.
      viewModel.latestRequest++
      viewModel.searchJob?.cancel()
      viewModel.searchActive.value = true
      viewModel.skipLoad.value = fullText
      viewModel.messages.value = emptyList()
      viewModel.errorMessage.value = null
      viewModel.pageIndex = 0
      viewModel.pageToken = null
      viewModel.nextCursor = null
      viewModel.setBusy(true)
      val generation = viewModel.latestRequest
      val autoImages = viewModel.autoImages.value
      val accounts = conversation.accounts.value.filter {
        viewModel.selectedAccountId.value == null || it.id == viewModel.selectedAccountId.value
      }
      val role = viewModel.folderRole.value
      val folderName = viewModel.folderName.value
      viewModel.isSearching.value = true
      viewModel.searchJob = viewModel.viewModelScope.launch {
        viewModel.loadMessages(query, generation, ArrayList(accounts), role, folderName, false)
      }
      return
    }
    val activeJob = viewModel.openJob
    // Without an active search, the mailbox is reloaded only when no open job is running.
    if (activeJob == null || !activeJob.isActive) {
      viewModel.syncing.value = true
      viewModel.loadSelectedMailbox()
    }
  }
}
