/*
 * Gets the step's held message in one of two ways: by loading it from a freshly connected store
 * and emitting it into a flow, or by reusing it when complete and otherwise fetching it through
 * the session manager.
 */
package app.mail3

import kotlinx.coroutines.flow.FlowCollector

import java.util.concurrent.CancellationException

class AccountSwitchStep(val pending: String?, val account: MailMessage) {
    suspend fun loadBody(sessionManager: MailSessionManager, mailAccount: Account, loader: FlowCollector<MailMessage>) {
        // Cancellation and MailException propagate unchanged; any other failure, including one
        // while emitting, becomes a MailException with ErrorCategory.LABEL.
        try {
            val loaded = MailSessionManager.connectStore(sessionManager, mailAccount).use { store -> MailOperations.loadFromStore(store, account) { account } }
            loader.emit(loaded)
        } catch (e: CancellationException) { throw e } catch (e: MailException) { throw e } catch (e: Exception) { throw MailException(ErrorCategory.LABEL, e) }
    }

    suspend fun fetchBodyOrCached(sessionManager: MailSessionManager, mailAccount: Account, message: MailMessage): MailMessage {
        // Return the already loaded message when nothing is pending and its body is complete
        return if (pending == null && account.loaded && account.bodyDecodeVersion >= 3 && (!account.hasAttachments || account.attachments.isNotEmpty())) account else sessionManager.fetchAccountItem(mailAccount, message)
    }
}
