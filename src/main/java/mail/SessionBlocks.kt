@file:Suppress("UNUSED_PARAMETER")

package mail

import app.mail3.Draft
import app.mail3.FolderInfo
import app.mail3.MailCacheDatabase
import app.mail3.MailItem
import app.mail3.MailSessionManager
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import org.eclipse.angus.mail.imap.IMAPFolder

// The blocks below are built only by l0_2 kinds 6, 7, 8, 9, 11 and 13, which no caller in this
// tree builds.

/** A server folder of the repository; key is its full path. */
typealias Folder = FolderInfo

val FolderInfo.key: String get() = path

/** IO block: the folder as the refresh found it, or null when nothing changed. */
class FolderLoadTask(
    private val repository: MailRepository, private val folder: Folder, private val current: Folder,
    completion: Continuation<*>?, kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = current.takeIf { it != folder }
}

/** Session block: reads one folder from the server and hands it to onLoaded. */
class SessionTask(
    private val sessions: MailSessionManager, private val account: MailAccount,
    private val onLoaded: Any, private val folder: Folder, completion: Continuation<*>?,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        val loaded = sessions.connectStore(account).use { store ->
            val server = store.getFolder(folder.path)
            val attributes = (server as? IMAPFolder)?.attributes?.toList() ?: emptyList()
            FolderInfo(server.fullName, server.name, attributes, (server.type and jakarta.mail.Folder.HOLDS_MESSAGES) != 0)
        }
        @Suppress("UNCHECKED_CAST")
        return (onLoaded as suspend (Any?) -> Any?)(loaded)
    }
}

/** Writes the repository's mail snapshot into the message cache. */
object CacheWriter {
    @JvmStatic
    fun write(cache: MailCacheDatabase, snapshot: List<MailItem>) = snapshot.forEach { cache.saveMail(it) }
}

/** State of the compose screen: the draft being edited, whether a save runs and whether it has unsaved edits. */
class ComposeViewModel(@JvmField val repository: MailRepository, private val onError: (String) -> Unit) {
    @JvmField val draft = MutableStateFlow<Draft?>(null)
    @JvmField val saving = MutableStateFlow(false)
    @JvmField var dirty = false

    fun showError(message: String) = onError(message)
}

/** Called when compose editing finishes, with whether there were unsaved edits. */
fun interface SaveCallback {
    fun onFinished(dirty: Boolean)
}

/** Account command of the web page: checks the account and reports it to callback. */
class AccountTask(
    private val callback: state.ResultCallback, private val repository: MailRepository, private val account: MailAccount,
    private val force: Boolean, completion: Continuation<*>?,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        val result = repository.checkAccount(account)
        callback.onResult(result)
        return result
    }
}

/** Session block that runs an AccountTask. */
class SessionAccountTask(
    private val account: MailAccount, private val sessions: MailSessionManager, private val task: AccountTask,
    private val force: Boolean, completion: Continuation<*>?,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? = task()
}
