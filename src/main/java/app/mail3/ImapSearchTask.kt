/*
 * Runs a server-side search in one IMAP folder and returns a page of results. It records whether
 * the server supports SORT before searching. A missing folder anywhere in the exception's cause
 * chain yields an empty MailPage, and the folder is closed if open on every path.
 */
package app.mail3

import jakarta.mail.Folder
import jakarta.mail.FolderNotFoundException
import org.eclipse.angus.mail.imap.IMAPFolder
import org.eclipse.angus.mail.imap.IMAPStore
import java.util.concurrent.CancellationException

private fun Exception.isMissingFolderError() = MailUtils.causeChain(this).any { it is FolderNotFoundException }

internal class ImapSearchTask(
    private val account: Account,
    private val connector: MailSessionManager,
    private val path: String,
    private val query: String,
    private val charset: String?,
    private val limit: Int,
    private val flags: Int,
    private val filter: WorkspaceSearchDates
) {
    suspend operator fun invoke(): MailPage {
        require(account.protocol == ProtocolType.IMAP) { "サーバー全体の検索はIMAPアカウントで利用できます" }
        connector.connectStore(account).use { store ->
            val imapStore = store as IMAPStore
            val sortSupported = imapStore.hasCapability("SORT")
            val folder = imapStore.getFolder(path) as IMAPFolder
            return try {
                folder.open(Folder.READ_ONLY)
                searchMessages(folder, account, query, charset, limit, flags, filter, sortSupported)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                // Only a missing-folder error becomes an empty result, and any other failure
                // propagates to the caller.
                if (!error.isMissingFolderError()) throw error
                MailPage(emptyList<MailItem>(), null, false)
            } finally {
                if (folder.isOpen) folder.close(false)
            }
        }
    }
}
