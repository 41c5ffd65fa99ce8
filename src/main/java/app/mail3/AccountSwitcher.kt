package app.mail3

import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AccountSwitcher(private val viewModel: MailViewModel) : suspend (CoroutineScope) -> Unit {
    // ViewModelAction kind 0 launches it as the block of kind 4, the account switch.
    constructor(viewModel: MailViewModel, completion: Continuation<*>?, kind: Int) : this(viewModel)

    override suspend fun invoke(scope: CoroutineScope) = switchAccount()

    suspend fun switchAccount() {
        // Refreshing is set before any work and cleared in the finally block, so it resets on
        // success, failure or cancellation.
        viewModel.setRefreshing(true)
        try {
            try {
                viewModel.switchingAccount = true
                // The pending link is applied first: the account data is cleared and the new user's
                // accounts, contacts and display settings are taken. If this throws, none of the
                // settings below change and the failure text is shown instead.
                viewModel.repository.cloudSync.value.applyPendingLink()
                val p = viewModel.displayPrefs
                viewModel.selectedMessage.value = null
                viewModel.conversations.value = false
                viewModel.panelFraction.floatValue = 0.5f
                // Uses 50 when no page size was saved. Any stored value still goes through
                // normalization.
                val savedPageSize = p.getInt("pageSize", 50)
                val pageSize = normalizePageSize(savedPageSize)
                viewModel.pageSizeState.intValue = pageSize
                val t = p.getString("textSize", "medium") ?: "medium"
                viewModel.textSize.value = t
                val d = p.getString("accountDensity", "large") ?: "large"
                viewModel.accountDensity.value = d
                val pref = true
                viewModel.preferHtml.value = pref
                val auto = false
                viewModel.autoImages.value = auto
                viewModel.textSizeDeviceOnly.value = false
                viewModel.densityDeviceOnly.value = false
                viewModel.webIcons.value = true
                viewModel.selectedAccountId.value = null
                viewModel.syncing.value = false
                // apply writes asynchronously, so the flag may not be on disk yet when this method
                // returns.
                p.edit().putBoolean("welcomeComplete", true).apply()
                viewModel.welcomeVisible.value = false
                viewModel.setScreen(ScreenKind.INBOX)
                viewModel.setSearchQuery("現在の情報を消去し、アカウントを切り替えました")
            } catch (e: Exception) {
                // Only the failure path resets this flag. After a successful switch it stays true.
                viewModel.switchingAccount = false
                viewModel.setSearchQuery(e.message ?: "切り替えできませんでした")
            }
        } finally { viewModel.setRefreshing(false) }
    }

    suspend fun refreshWidgetsOrReport() {
        try {
            MailUtils.refreshAllWidgets(viewModel.getApplication())
        } catch (e: CancellationException) {
            // Rethrown so cancellation ends the coroutine instead of showing up as a widget error.
            throw e
        } catch (e: Exception) {
            // Report the failure on the main thread
            withContext(Dispatchers.Main) {
                viewModel.setSearchQuery(e.message ?: "ウィジェットを更新できません")
            }
        }
    }
}
