/*
 * Handles receive monitoring for one account, with caseIndex picking this monitor's slot among
 * several. pollLoop sends wake signals on a timer, and invoke runs the receive sync. runGuarded
 * collects one flow into a channel shared with other collectors. loadPendingAccounts refreshes the
 * current folder for the selected account, or for every account if none is selected.
 */
package app.mail3

import app.mail3.MailUtils.roleFolderName
import jp.ellatro.mail.lite.ReceiveMonitorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.isActive
import java.util.concurrent.atomic.AtomicInteger

class MonitorLoopCoroutine(
    private val caseIndex: Int,
    private val service: ReceiveMonitorService,
    private val account: Account,
    private val repository: MailRepository,
) : suspend (CoroutineScope) -> Unit {
    suspend fun pollLoop(scope: CoroutineScope, channel: Channel<Unit>) {
        // Staggers the monitors by half a second each; for example, caseIndex 3 waits 1500 ms.
        delay(caseIndex * 500L)
        while (scope.isActive) {
            // trySend never suspends, so a signal the channel cannot take is dropped.
            channel.trySend(Unit)
            delay(account.interval * 60000L)
        }
    }

    suspend fun loadPendingAccounts(viewModel: MailViewModel) {
        try {
            val matching = viewModel.repository.accounts.value.filter { a ->
                viewModel.getSelectedAccountId() == null ||
                    a.accountId == viewModel.getSelectedAccountId()
            }
            for (account in matching) {
                // A set folder role is mapped to this account's own folder name; otherwise the
                // current folder name is used.
                val id = ((viewModel.folderRole.value?.let { account.roleFolderName(it) }) ?: viewModel.folderName.value)
                viewModel.repository.refresh(account, id, false, true, null)
            }
        }
        finally {
            viewModel.showAccountMenu.value = false
        }
    }

    suspend fun receiveAll() {
        coroutineScope {
            runReceiveSync(caseIndex, service, account, repository)
        }
    }

    /** The monitor coroutine MailReceiveCoroutine launches for this account. */
    override suspend fun invoke(scope: CoroutineScope) = receiveAll()

    suspend fun runGuarded(
        holders: Array<out Flow<Any?>>,
        counter: AtomicInteger,
        messageInfo: Channel<Any?>,
    ) {
        try {
            val h = holders[caseIndex]
            h.collect(n5.n_2(messageInfo, caseIndex))
        }
        finally {
            // The last finished collector closes the shared channel
            if (counter.decrementAndGet() == 0) {
                // Because this runs in finally, failed or cancelled collectors still count down,
                // so readers always see the channel close.
                messageInfo.close()
            }
        }
    }
}
