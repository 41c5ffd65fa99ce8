package app.mail3

import jakarta.mail.Folder
import org.eclipse.angus.mail.imap.IMAPFolder
import java.util.concurrent.CancellationException

private class ImapFolderTask(
    private val account: Account,
    private val connector: MailSessionManager,
    private val path: String,
    private val block: suspend (ServerUnreadState) -> Unit
) {
    suspend operator fun invoke() {
        require(account.protocol == ProtocolType.IMAP)
        try {
            connector.connectStore(account).use { store ->
                val folder = store.getFolder(path) as IMAPFolder
                try {
                    folder.open(Folder.READ_ONLY)
                    block(readUnreadState(folder))
                } finally {
                    // Closed without expunge, and only if open, since open itself may have failed.
                    if (folder.isOpen) folder.close(false)
                }
            }
        } catch (error: CancellationException) {
            // Cancellation is rethrown unwrapped so the coroutine still cancels instead of
            // reporting an UNREAD failure.
            throw error
        } catch (error: StageException) {
            // Stage failures, such as those thrown from block, pass through unchanged rather than
            // being wrapped twice.
            throw error
        } catch (error: Exception) {
            throw StageException(MailOperation.UNREAD, error)
        }
    }

}
