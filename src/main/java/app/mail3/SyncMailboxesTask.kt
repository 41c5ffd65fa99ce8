/*
 * Runs one mailbox refresh request for a view model. For IMAP-only requests it first builds the
 * account and folder search targets, then asks the view model to load messages. Errors other than
 * cancellation become an error message. Error reporting and the refreshing flag are only touched
 * while this generation is still the view model's latest request, so older requests cannot
 * overwrite newer state.
 */
package app.mail3

import app.mail3.Account
import app.mail3.MailUtils
import app.mail3.MailViewModel
import app.mail3.ProtocolType
import app.mail3.FolderRole
import folders.FolderNames
import java.util.ArrayList
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

class SyncMailboxesTask(
    private val imapOnly: Boolean,
    private val accounts: ArrayList<Account>,
    private val syncer: MailViewModel,
    private val folder: String,
    private val generation: Int,
    private val options: FolderRole?,
    private val prefix: String,
    private val flag: Boolean
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            if (imapOnly) {
                val list = ArrayList<Account>()
                for (a in accounts) if (a.protocol == ProtocolType.IMAP) list.add(a)
                // This exception is caught below and shown as the error message.
                if (list.isEmpty()) throw IllegalArgumentException("IMAPアカウントを選択してください")
                val out = ArrayList<SearchScope>()
                for (a in list) {
                    // With flag set, the folder ids come from the server. Otherwise they come from
                    // the role's folder name, or the prefix, split into names.
                    val ids: List<String> = if (flag) {
                        // ask the server for the folder list with the folder setting cleared
                        syncer.repository.connector.fetchFolders(a.copy(rootFolder = ""))
                    } else {
                        val mailbox = options?.let { folderNameFor(a, it) } ?: prefix
                        FolderNames.split(mailbox)
                    }
                    // Ids starting with "local:" are skipped and duplicates are dropped, so each
                    // account and folder pair appears once.
                    for (id in ids.filter { !it.startsWith("local:") }.distinct()) out.add(SearchScope(a, id))
                }
                syncer.searchTargets = out
            }
            syncer.loadMessages(folder, generation, accounts, options, prefix, flag)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (generation == syncer.latestRequest) {
                syncer.errorMessage.value = MailUtils.describeError(e)
                syncer.setBusy(false)
            }
        } finally {
            if (generation == syncer.latestRequest) syncer.setRefreshing(false)
        }
    }
}
