/*
 * Runs IMAP server operations for one account, each on its own store connection that closes when
 * the operation ends. search opens a folder read-only and hands it to searchMessages. fetchItem
 * opens the item's folder read-write to set a label, then reports the updated copy through a
 * callback.
 */
package app.mail3

import jakarta.mail.Folder
import org.eclipse.angus.mail.imap.IMAPFolder
import java.util.concurrent.CancellationException

class ImapSearchCoroutine(
    private val connectionProvider: MailSessionManager,
    private val account: Account,
    private val folderName: String,
    private val sourceFolder: String,
    private val searchParams: String?,
    private val uid: Int,
    private val page: Int,
) {
    suspend fun search(): SearchResult {
        // Fails with IllegalArgumentException before connecting, so a non-IMAP account never
        // reaches the IMAPFolder cast below.
        require(account.protocol == Protocol.IMAP) { "サーバー検索はIMAPアカウントで利用できます" }
        val store = connectionProvider.connectStore(account)
        return store.use {
            val folder = store.getFolder(folderName) as IMAPFolder
            try {
                folder.open(Folder.READ_ONLY)
                searchMessages(
                    folder,
                    account,
                    sourceFolder,
                    searchParams,
                    uid,
                    page,
                    null,
                    false,
                )
            }
            finally {
                // Closing with false keeps deleted messages. The check skips folders whose open
                // call failed.
                if (folder.isOpen) {
                    folder.close(false)
                }
            }
        }
    }

    suspend fun fetchItem(item: MailMessage, wakeFlags: Int, onUpdated: suspend (MailMessage) -> Unit) {
        val category = ErrorCategory.LABEL
        try {
            val updated = connectionProvider.connectStore(account).use { store ->
                val folder = store.getFolder(item.remoteFolder)
                try {
                    // Mode 2 is Folder.READ_WRITE, which setting a label needs.
                    folder.open(2)
                    val message = MessageLookup.findMessage(folder, item, false)
                    ServerLabels.applyLabel(folder, message, wakeFlags)
                    MessageLookup.withUidKey(folder, item, message).copy(label = wakeFlags)
                }
                finally {
                    if (folder.isOpen) {
                        folder.close(false)
                    }
                }
            }
            // This runs after the store is closed, so the callback gets only the returned copy.
            onUpdated(updated)
        }
        catch (e: CancellationException) {
            // Cancellation and already categorized stage failures pass through so they are not
            // rewrapped as label errors.
            throw e
        }
        catch (e: StageException) {
            throw e
        }
        // Any other failure is reported as a failure of the label step
        catch (e: Exception) {
            throw StageException(category, e)
        }
    }
}
