@file:Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")

package mail

import androidx.lifecycle.BackgroundTaskLambda
import app.mail3.AccountStore
import app.mail3.DeleteUidsAction
import app.mail3.MailReceiveCoroutine
import app.mail3.MailSessionManager
import app.mail3.MailUtils
import app.mail3.MailViewModel
import app.mail3.refreshAccounts
import app.mail3.removeMailSet
import jakarta.mail.Folder as ImapFolder
import java.util.concurrent.CancellationException
import jp.ellatro.mail.lite.ReceiveMonitorService
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.eclipse.angus.mail.imap.IMAPFolder

/** A planned permanent deletion in a trash folder (DynamicHolder "trash.plan"); it expires after [TTL_MILLIS]. */
class PurgePlan(@JvmField val account: String, @JvmField val folder: String, @JvmField val ids: List<String>) {
    @JvmField val createdAt = System.currentTimeMillis()

    companion object {
        /** A plan older than this is dropped (a0.c_2 kind 18) and its token refused. */
        const val TTL_MILLIS = 10 * 60_000L
    }
}

/** combine transform of the receive loop: the account list paired with the service's request counter. */
class CombineLambda(arity: Int, completion: Continuation<*>?) : (Any?, Any?, Continuation<Any?>) -> Any? {
    override fun invoke(accounts: Any?, request: Any?, completion: Continuation<Any?>): Any? = Pair(accounts, request)
}

/** Starts one receive monitor per account (MailReceiveCoroutine kind 1) in the coroutineScope it runs in. */
fun MonitorTask(accounts: List<MailAccount>, service: ReceiveMonitorService, repository: MailRepository, completion: Continuation<*>?) =
    MailReceiveCoroutine(ArrayList(accounts), service, repository as AccountStore, completion) as suspend CoroutineScope.() -> Unit

/** After the sync push: the local accounts take the ids of the cloud's copies (AccountOrderUpdater.refreshAccounts). */
class StoreUpdate(private val store: MailRepository, private val restored: List<*>, completion: Continuation<*>?, kind: Int) :
    (Any?, Continuation<Any?>) -> Any? {
    override fun invoke(scope: Any?, completion: Continuation<Any?>): Any? = ::run.startCoroutineUninterceptedOrReturn(completion)

    private suspend fun run(): Any? {
        (store as AccountStore).refreshAccounts(restored as List<MailAccount>)
        return Unit
    }
}

/** MailViewModel startup steps: 0 LOCAL_FOLDERS (local folder names), 1 DRAFT (the saved draft), 2 RESTORE_VIEW. */
class StartupStep(private val viewModel: MailViewModel, completion: Continuation<*>?, private val kind: Int) : suspend () -> Any? {
    override suspend fun invoke(): Any? = when (kind) {
        0 -> viewModel.repository.localFolders()
        1 -> viewModel.repository.readDraft()
        else -> viewModel.restoreLastView()
    }
}

/** Launched after startup: refreshes the widgets; a failure is reported on the main thread (BackgroundTaskLambda kind 5). */
class ViewModelLaunch(private val viewModel: MailViewModel, completion: Continuation<*>?, kind: Int) : (Any?, Continuation<Any?>) -> Any? {
    override fun invoke(scope: Any?, completion: Continuation<Any?>): Any? = ::run.startCoroutineUninterceptedOrReturn(completion)

    private suspend fun run(): Any? {
        try {
            MailUtils.refreshAllWidgets(viewModel.getApplication<android.app.Application>())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            withContext(Dispatchers.Main, BackgroundTaskLambda(viewModel, e, null, 5) as suspend CoroutineScope.() -> Any?)
        }
        return Unit
    }
}

/** Folders whose new mail is notified for an account: its notification folders, local ones left out. */
object FolderSelection {
    @JvmStatic
    fun watchedFolders(account: MailAccount): Collection<String> = with(MailUtils) { account.nonLocalSubscribed() }
}

/** Session block: every message of a server folder as "uidValidity:uid". */
class z2_2(private val folder: String, private val account: MailAccount, private val sync: MailSessionManager, completion: Continuation<*>?) :
    suspend () -> Any? {
    override suspend fun invoke(): Any? = sync.connectStore(account).use { store ->
        val imap = store.getFolder(folder) as IMAPFolder
        imap.open(ImapFolder.READ_ONLY)
        try {
            val validity = imap.uidValidity
            imap.messages.map { "$validity:${imap.getUID(it)}" }
        } finally {
            imap.close(false)
        }
    }
}

/** Session block: permanently deletes the planned messages of the trash folder and returns the deleted ids. */
class g2_2(
    private val account: MailAccount, private val folder: String, private val ids: List<String>,
    private val sync: MailSessionManager, completion: Continuation<*>?,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? = DeleteUidsAction(account, folder, ids, sync).invokeSuspend()
}

/** IO block: whether the cached messages of the folder differ from the ids on the server. */
class j5_2(
    private val accountId: String, private val folder: String, private val inFolder: List<CachedMessage>,
    private val idSet: Set<String>, private val repo: MailRepository, completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val cached = inFolder.mapTo(HashSet()) { it.uid }
        repo.cache.getSummaries().filter { it.accountId == accountId && it.folder == folder }.mapTo(cached) { it.uid }
        return cached != idSet
    }
}

/** IO block: removes the deleted messages from the cache (by local id in a local folder, else by server id). */
class n5_2(
    private val repo: MailRepository, private val accountId: String, private val folder: String,
    private val idSet: Set<String>, private val isLocal: Boolean, completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        removeMailSet(repo as AccountStore, accountId, folder, idSet, isLocal)
        return Unit
    }
}

/** The app's HTML link policy: schemes a mail link may use, and the normalized link or null when refused. */
object LinkPolicy {
    @JvmField val ALLOWED_SCHEMES: Set<String> = setOf("http", "https", "mailto")

    @JvmStatic
    fun sanitize(link: String): String? = MailUtils.normalizeLink(link)
}

/** The page bridge of the compose screen. */

/** Compose UI state that c0.y1_2 kinds 6 and 12 read and copy: whether a Uri is shown, and its text. */
data class UiState(val hasUri: Boolean = false, val uri: String = "")

/** Session block marking one pending read seen on the server (MailSessionManager.markSeen's RetryingFetch). */
fun FetchMailBlock(ready: Function0<*>, account: MailAccount, item: MailMessage, sessions: MailSessionManager, unread: Boolean, retry: Boolean) =
    app.mail3.RetryingFetch(ready, account, item, sessions, unread, retry, null) as suspend () -> MailMessage?
