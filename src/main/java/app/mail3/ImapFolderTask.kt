/*
 * Opens one IMAP folder read-only for an account and hands its unread state to a caller-supplied
 * block. The folder is closed if it is open and the store is released on the way out. Any failure
 * other than cancellation or an existing StageException is wrapped as an UNREAD stage failure.
 */
package app.mail3

import jakarta.mail.FetchProfile
import jakarta.mail.Flags
import jakarta.mail.Folder
import jakarta.mail.UIDFolder
import jakarta.mail.search.FlagTerm
import org.eclipse.angus.mail.imap.IMAPFolder
import java.util.concurrent.CancellationException

/** The folder's UID validity and the UIDs of its messages without SEEN. */
private fun readUnreadState(folder: IMAPFolder): ServerUnreadState {
    val unread = folder.search(FlagTerm(Flags(Flags.Flag.SEEN), false))
    // Prefetching the UIDs for the whole result set means the getUID calls below need no extra
    // server round trip per message.
    folder.fetch(unread, FetchProfile().apply { add(UIDFolder.FetchProfileItem.UID) })
    return ServerUnreadState(folder.fullName, folder.uidValidity, unread.map { folder.getUID(it) }.toSet())
}

internal class ImapFolderTask(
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
                    if (folder.isOpen) folder.close(false)
                }
            }
        } catch (error: CancellationException) {
            // Cancellation is rethrown unwrapped so coroutine cancellation keeps propagating.
            throw error
        } catch (error: StageException) {
            throw error
        } catch (error: Exception) {
            throw StageException(MailOperation.UNREAD, error)
        }
    }

}
