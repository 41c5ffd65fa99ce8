package app.mail3

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import androidx.lifecycle.BackgroundTaskLambda
import androidx.lifecycle.LifecycleCoroutine
import androidx.work.WorkManager
import jp.ellatro.mail.lite.ReceiveWorker
import app.mail.store.MailStore
import jp.ellatro.mail.lite.MailApp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * The app's repository (MailApp.repository): accounts in the encrypted MailStore, mail summaries in
 * MailCacheDatabase, server work through MailSessionManager, and the state flows the screens and
 * the page bridge read. Several names are kept for one thing because the callers use them all.
 */
open class MailRepository(app: MailApp) {
    @JvmField val context: Context = app
    val appContext: Context get() = context
    @JvmField val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Parts
    @JvmField val store = MailStore(app)
    @JvmField val storage: MailStore = store
    @JvmField val mailStore: MailStore = store
    @JvmField val mailbox: MailStore = store
    @JvmField val working: MailStore = store
    @JvmField val cache = MailCacheDatabase(app)
    @JvmField val database: MailCacheDatabase = cache
    @JvmField val prefs: SharedPreferences = app.getSharedPreferences("display", Context.MODE_PRIVATE)
    @JvmField val settings = SecureSettings(store)
    @JvmField val cloudSync: Lazy<CloudSync> = lazy { CloudSync(this) }
    // A Microsoft account's mail goes out through the cloud (CloudSync.sendMail, mobile.microsoft.send) as its MIME bytes.
    private val microsoftSend: suspend (Account, Draft, ByteArray) -> Unit = { account, draft, raw ->
        cloudSync.value.sendMail(account.cloudAccountId, draft.to, draft.subject, java.util.Base64.getEncoder().encodeToString(raw), LinkedHashMap())
    }
    @JvmField val sessionManager = MailSessionManager(ItemResolver(this, 1), microsoftSend, 0)
    @JvmField val sessions: MailSessionManager = sessionManager
    @JvmField val fetch: MailSessionManager = sessionManager
    @JvmField val connector: MailSessionManager = sessionManager
    @JvmField val client: MailSessionManager = sessionManager
    @JvmField val accountDao = AccountDao()
    @JvmField val accountRepository: AccountDao = accountDao
    @JvmField val repository: AccountDao = accountDao

    // State
    @JvmField val accounts = MutableStateFlow<List<Account>>(emptyList())
    val _accounts get() = accounts
    val accountsFlow get() = accounts
    val accountsState get() = accounts
    @JvmField val mails = MutableStateFlow<List<MailItem>>(emptyList())
    val messages get() = mails
    val messageList get() = mails
    val state get() = mails
    val stateFlow get() = mails
    /** Unread counts by MailUtils.folderKey(account, folder). */
    @JvmField val folderStates = MutableStateFlow<Map<String, FolderUnread>>(emptyMap())
    val counts get() = folderStates
    val readStates get() = folderStates
    /** Last check result by account id: null after success, else the error text. */
    @JvmField val lastResults = MutableStateFlow<Map<String, String?>>(emptyMap())
    val lastErrors get() = lastResults
    val syncErrors get() = lastResults
    @JvmField val accountStatus = MutableStateFlow<Map<String, String>>(emptyMap())
    @JvmField val busyAccounts = MutableStateFlow<Set<String>>(emptySet())
    @JvmField val activeLoadKeys = MutableStateFlow<Set<String>>(emptySet())
    @JvmField val ready = MutableStateFlow(false)
    val readyState get() = ready
    @JvmField val folderUpdates = MutableSharedFlow<Pair<String, Any?>>(extraBufferCapacity = 16)

    // Locks
    @JvmField val mutex = Mutex()
    @JvmField val accountMutex = Mutex()
    @JvmField val accountsMutex = Mutex()
    @JvmField val cacheMutex = Mutex()
    @JvmField val stateMutex = Mutex()
    @JvmField val listLock = Mutex()
    @JvmField val syncLock = Mutex()
    @JvmField val writeLock = Mutex()
    @JvmField val lock = Mutex()
    @JvmField val historyLocks = ConcurrentHashMap<String, Mutex>()

    // Collections
    /** Ids of items marked read here whose SEEN flag has not reached the server yet. */
    @JvmField val pendingReads: MutableSet<String> = ConcurrentHashMap.newKeySet()
    @JvmField val trackedItemIds: ConcurrentHashMap.KeySetView<String, Boolean> = ConcurrentHashMap.newKeySet()
    @JvmField val knownIds: ConcurrentHashMap.KeySetView<String, Boolean> = ConcurrentHashMap.newKeySet()
    @JvmField val selectedIds: ConcurrentHashMap.KeySetView<String, Boolean> = ConcurrentHashMap.newKeySet()
    @JvmField val activeLoads = ConcurrentHashMap<String, Job>()
    @JvmField val paged: MutableSet<String> = ConcurrentHashMap.newKeySet()
    @JvmField val accountJobs = ConcurrentHashMap<String, Job>()
    @JvmField val syncJobs = ConcurrentHashMap<String, Job>()
    @JvmField val accountCache = ConcurrentHashMap<String, FolderOverview>()
    @JvmField var lastStoredAt = 0L
    @Volatile private var searchRequest = 0

    /** The recipient history and other small secrets, kept in the encrypted store. */
    class SecureSettings(private val store: MailStore) {
        fun getString(key: String): String? = store.readSecure(key)
        fun putString(key: String, value: String) = store.writeSecure(key, value)
    }

    /** Account rows as stored in MailStore. */
    inner class AccountDao {
        fun getAll(): List<Account> = store.loadAccounts() as List<Account>
        fun loadAccounts(): List<Account> = getAll()
        fun saveAccounts(list: List<Account>) = store.saveAccounts(list)
    }

    fun accounts() = accounts
    fun messages() = mails
    fun state() = ready
    fun storage() = store
    fun remote() = sessionManager
    fun snapshot(): List<MailItem> = mails.value
    fun persist() = store.saveAccounts(accounts.value)
    // MainActivity.onStop keeps the last view while this is on and flushes (writes the accounts) when stopping for good.
    @JvmField val persistEnabled = MutableStateFlow(true)
    fun flush() = persist()
    fun account(id: String?): Account? = accounts.value.firstOrNull { it.accountId == id }
    private fun publishMails() { mails.value = cache.getSummaries() }

    fun isOnline(): Boolean {
        val cm = context.getSystemService(ConnectivityManager::class.java) ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun isConnected(): Boolean = isOnline()

    /** How many summaries of a folder are kept and refetched: the page size setting. */
    fun syncLimit(): Int = prefs.getInt("pageSize", 50)

    fun deleteMessages(items: List<MailItem>) = cache.runTransaction { db -> items.forEach { db.removeMail(it.itemId) } }

    fun notifyChanged() {
        publishMails()
        MailUtils.refreshAllWidgets(context)
    }

    suspend fun receive(account: Account) = checkAccount(account)

    // Start-up load: the tagged steps of AccountSyncContinuation2 (ACCOUNT_REMOVAL, ACCOUNTS, MAIL_CACHE); the load that
    // makes the repository ready schedules the accounts' checks.
    suspend fun load() {
        if (ready.value) return
        loadSteps(this as AccountStore)
        if (ready.value) scheduleChecks(accounts.value)
    }

    // Forms the decompiled Kotlin state machines call with their own continuation.
    @Suppress("UNCHECKED_CAST")
    private fun resumeWith(cont: Continuation<*>, block: suspend () -> Any?): Any? =
        block.startCoroutineUninterceptedOrReturn(cont as Continuation<Any?>)
    @JvmName("loadWith") fun load(cont: Continuation<*>): Any? = resumeWith(cont) { load() }
    @JvmName("reconcileWith") fun reconcile(ids: Set<String>, token: String?, cont: Continuation<*>): Any? = resumeWith(cont) { reconcile(ids, token) }
    @JvmName("verifyImapWith") fun verifyImap(account: Account, cont: Continuation<*>): Any? = resumeWith(cont) { verifyImap(account) }
    @JvmName("syncAccountWith") fun syncAccount(account: Account, cont: Continuation<*>): Any? = resumeWith(cont) { syncAccount(account) }

    suspend fun connect() = load()

    suspend fun reconnect() {
        ready.value = false
        load()
    }

    suspend fun readAccounts(): List<Account> = withContext(Dispatchers.IO) { accountDao.getAll() }

    suspend fun writeAccounts(list: List<Account>?) = withContext(Dispatchers.IO) { store.saveAccounts(list ?: accounts.value) }

    /** Rereads the stored accounts and publishes them; returns target's stored copy or the list. */
    suspend fun loadAccounts(target: Account?): Any? = accountsMutex.withLock {
        val list = readAccounts()
        accounts.value = list
        if (target == null) list else list.firstOrNull { it.accountId == target.accountId }
    }

    fun saveAccounts(list: List<Account>) {
        store.saveAccounts(list)
        accounts.value = list
        scheduleChecks(list)
    }

    // The periodic background check of each account (ReceiveWorker).
    private fun scheduleChecks(list: List<Account>) = list.forEach { ReceiveWorker.schedule(context, it) }

    /** Adds or replaces account under MailSyncAction.updateAccount's rules; a new account's connection is checked, then
     *  its inbox synced (SuspendContinuation kind 6), and a failed check is thrown to the caller. */
    suspend fun saveAccount(account: Account, isNew: Boolean = false) {
        val saved = Ref.ObjectRef<Account>()
        withContext(Dispatchers.IO) { MailSyncAction("", account, this@MailRepository as AccountStore).updateAccount(account.accountId, Ref.ObjectRef(), saved) { account } }
        scheduleChecks(listOf(saved.element))
        MailUtils.refreshAllWidgets(context)
        if (isNew) (androidx.lifecycle.SuspendContinuation(saved.element, this, null, 6) as suspend (Any?) -> Any?).invoke(null)
    }

    suspend fun replaceAccounts(list: List<Account>) = accountMutex.withLock { withContext(Dispatchers.IO) { saveAccounts(list) } }

    /** Loads the newest page of folder (the inbox when null), or the page before anchor, into the cache; all accounts when
     *  account is null. Returns the fetched page (its next says whether older messages remain), or null when none was fetched. */
    suspend fun refresh(account: Account?, folder: String?, headersOnly: Boolean, notify: Boolean, anchor: String?): MailPage? {
        if (account == null) {
            for (a in accounts.value) refresh(a, folder, headersOnly, notify, anchor)
            return null
        }
        val path = folder ?: account.inboxFolder.ifBlank { "INBOX" }
        busyAccounts.update { it + account.accountId }
        var page: MailPage? = null
        try {
            // Reads made offline go to the server first (LifecycleCoroutine kind 3).
            LifecycleCoroutine(this).invoke(scope)
            page = sessions.fetchPage(account, path, anchor, prefs.getInt("pageSize", 50), headersOnly)
            // The page's mail the cache does not know yet: in a folder the receive pass watches, the rules file it
            // whether or not the account notifies.
            val fresh = NotificationFilter.filterNew(knownMessages(account.accountId), page.items as List<MailItem>)
            storePage(account, path, page)
            if (path in with(MailUtils) { account.nonLocalSubscribed() }) fileByRules(account, fresh)
            if (account.protocol == ProtocolType.IMAP) refreshState(account, path)
            lastResults.update { it + (account.accountId to null) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            lastResults.update { it + (account.accountId to MailUtils.describeError(e)) }
            if (!notify) throw e
        } finally {
            busyAccounts.update { it - account.accountId }
        }
        if (notify) MailUtils.refreshAllWidgets(context)
        return page
    }

    /**
     * Stores a fetched page (MessageSyncCoroutine): each item merged with its cached copy under the pending reads, the
     * dates of summaries cached without them, and the cached mail a complete listing no longer holds as moved records.
     */
    internal suspend fun storePage(account: Account, path: String, page: MailPage) {
        val held = mails.value.filter { it.accountId == account.accountId && it.folder == path }
        val dated = sessions.withSession(account) { sessions.fetchMessagesFor(account, held.filter { it.dateVersion < 1 }.take(30)) }
        val gone = MailUtils.filterCached(account.accountId, path, held, (page.items as List<MailItem>).map { it.uid }.toSet(), page.completeFolder)
        val fetched = Ref.ObjectRef<List<MailItem>?>().apply { element = page.items as List<MailItem> }
        cacheMutex.withLock { withContext(Dispatchers.IO) { cache.runTransaction(MessageSyncCoroutine(fetched, this@MailRepository, dated, gone, account, path)::invoke) } }
        publishMails()
    }

    suspend fun refreshAccount(account: Account?, attempt: Int) = refresh(account, null, false, attempt > 0, null)

    /** Once the start has loaded the accounts (SuspendContinuation kind 8), refreshes every inbox. */
    suspend fun refreshAccounts() {
        ready.first { it }
        refresh(null, null, false, true, null)
    }

    suspend fun checkAccount(account: Account) = refresh(account, null, false, true, null)

    suspend fun syncAccount(account: Account) = refresh(account, null, false, true, null)

    suspend fun syncAccounts() = refresh(null, null, false, true, null)

    suspend fun syncAccounts(account: Account?) = refresh(account, null, false, true, null)

    suspend fun syncAccounts(account: Account?, list: List<Account>?) {
        for (a in list ?: listOfNotNull(account)) syncAccount(a)
    }

    suspend fun syncFolders(account: Account?, folders: Collection<String>?) {
        for (folder in folders ?: listOf<String?>(null)) refresh(account, folder, false, true, null)
    }

    suspend fun syncFolders(account: Account?, folders: Collection<String>?, headersOnly: Boolean?) {
        for (folder in folders ?: listOf<String?>(null)) refresh(account, folder, headersOnly ?: false, true, null)
    }

    suspend fun fetch(tag: String?, account: Account?) = refresh(account, tag, false, true, null)

    /** Each account's folder name (its inbox when null) is refreshed; accounts in ids only when given. */
    suspend fun iterateAccounts(name: String?, ids: Collection<String>?) {
        for (account in accounts.value) if (ids == null || account.accountId in ids) refresh(account, name, false, true, null)
    }

    suspend fun verifyImap(account: Account) = sessions.verify(account)

    /** Renames or moves folder on the server, then drops the account's cached folder list. */
    suspend fun syncMailbox(account: Account?, folder: String?, newName: String?, delimiter: Char, toTrash: Boolean): Any? =
        mutex.withLock {
            val result = sessions.moveFolder(account!!, folder!!, newName!!, toTrash)
            accountCache.remove(account.accountId)
            result
        }

    /** The server's unread count of folder (ImapFolderTask) with whether each cached message of it was unread there, by folder key. */
    suspend fun refreshState(account: Account?, folder: String?) {
        val owner = account ?: return
        val path = folder ?: return
        sessions.withSession(owner) {
            ImapFolderTask(owner, sessions, path) { state ->
                val unread = (state.unreadUids as Set<*>).map { "${state.validity}:$it" }.toSet()
                stateMutex.withLock {
                    val known = mails.value.filter { it.accountId == owner.accountId && it.folder == path }.associate { it.itemId to (it.uid in unread) }
                    folderStates.update { it + (MailUtils.accountPathKey(owner.accountId, path) to FolderUnread(unread.size, known)) }
                }
            }()
        }
    }

    /** Writes items to the cache and publishes the summaries; true when any was new or changed. */
    suspend fun updateAll(items: List<MailItem>?): Boolean = cacheMutex.withLock {
        val list = items ?: return@withLock false
        val changed = withContext(Dispatchers.IO) {
            cache.runTransaction { db -> list.count { item -> (db.getMail(item.itemId, false) != item).also { if (it) db.saveMail(item) } } }
        }
        trackedItemIds.addAll(list.map { it.itemId })
        publishMails()
        changed > 0
    }

    suspend fun updateMailItem(item: MailItem?, folder: String?): Boolean =
        updateAll(listOfNotNull(item?.let { if (folder == null || folder == it.folder) it else it.copy(folder = folder) }))

    /** Marks item read here and, when online, on the server; an offline mark waits in pendingReads. */
    suspend fun updateItem(account: Account?, item: MailItem?): MailItem? {
        val target = item ?: return null
        val owner = account ?: account(target.accountId) ?: return null
        val read = target.copy(unread = false)
        updateAll(listOf(read))
        pendingReads.add(read.itemId)
        if (!isOnline()) return read.also { onPendingReadsApplied() }
        val seen = sessions.syncItem(owner, read)
        pendingReads.remove(read.itemId)
        return seen
    }

    /** Keeps the pending reads for the next start (load reads them back). */
    fun onPendingReadsApplied() = prefs.edit().putString("pending-read-sync", JSONArray(pendingReads.toList()).toString()).apply()

    fun pendingFlags(accountId: String): Set<String> =
        pendingReads.filterTo(HashSet()) { id -> mails.value.any { it.itemId == id && it.accountId == accountId } }

    /** Shows pending reads over fresh server results, in place (only the items they change are written). */
    fun applyPendingFlags(items: List<MailItem>, pending: Set<String>): List<MailItem> {
        val applied = items.map { if (it.itemId in pending && it.unread) it.copy(unread = false) else it }
        applied.forEachIndexed { i, item -> if (item !== items[i]) (items as MutableList<MailItem>)[i] = item }
        return applied
    }

    suspend fun fetchValue(key: String?, fallback: String?): String? = withContext(Dispatchers.IO) { key?.let { store.readSecure(it) } ?: fallback }

    suspend fun findMessage(id: String): MailItem? = withContext(Dispatchers.IO) { cache.getMail(id, true) }

    suspend fun loadMessage(id: String): MailItem? = findMessage(id)

    /** The message with its body (in charset, blank for automatic), fetched when not yet loaded. */
    suspend fun fetchBody(item: MailItem, charset: String = item.charsetOverride, force: Boolean = false): MailItem {
        val account = account(item.accountId) ?: return item
        val loaded = sessions.fetchBodyResult(account, item, charset, force).getOrThrow()
        // The loaded copy replaces item (CacheTrimTransaction 0); then the cache trim drops other bodies past its limit.
        if (loaded !== item) withContext(Dispatchers.IO) { cacheMutex.withLock {
            val now = System.currentTimeMillis()
            cache.runTransaction(CacheTrimTransaction(loaded, now, item, 0))
            cache.runTransaction(CacheTrimTransaction(cache.cacheRecords(), now, setOf(loaded.itemId), 1))
        } }
        return loaded
    }

    suspend fun completeBody(item: MailItem): MailItem = fetchBody(item, item.charsetOverride, true)

    /** The Reply-To of message, read from the server when not yet known. */
    suspend fun replyTarget(message: MailItem): String {
        if (message.replyToKnown) return message.replyTo
        val account = account(message.accountId) ?: return message.replyTo
        return sessions.fetchPart<MailItem>(account, message, 4).replyTo
    }

    suspend fun searchLocal(accountIds: Set<String>, scopes: Set<*>?, query: String, cursor: LocalSearchCursor?, requestId: Int): LocalSearchPage {
        searchRequest = requestId
        return withContext(Dispatchers.IO) {
            cache.queryItems(accountIds, scopes, query, cursor, 30) { if (searchRequest != requestId) throw CancellationException() else null }
        }
    }

    fun localFolders(): List<String> = cache.localFolderNames()

    /** The server folder list; it is also stored as the account's offline folder list. */
    suspend fun listFolders(account: Account): FolderOverview {
        val overview = sessions.folderOverview(account)
        accountCache[account.accountId] = overview
        // Not for an account removed meanwhile; the folders' unread states from refreshes stay.
        withContext(Dispatchers.IO) { SaveFolderListCoroutine({ account(account.accountId) != null }, this@MailRepository, account, false)(overview) }
        return overview
    }

    fun cachedFolders(account: Account): FolderOverview? = (this as AccountStore).loadFolderListCache(account)

    fun readDraft(): Draft? = store.loadDraft()

    suspend fun saveDraft(draft: Draft) {
        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.IO, BackgroundTaskLambda(this as AccountStore, draft, null, 4) as suspend CoroutineScope.() -> Any?)
    }

    /** Deletes accounts with their stored keys, cached mail and running work. */
    suspend fun removeAccounts(ids: Set<String>, ownerEmail: String) = RemoveFoldersCoroutine(ids, this, ownerEmail).invoke()

    suspend fun reconcile(ids: Set<String>, token: String?) = removeAccounts(ids, "")

    suspend fun clearLocalData() = removeAccounts(accounts.value.map { it.accountId }.toSet(), "")

    suspend fun syncAccountOrder() = cloudSync.value.flushAccountOrder()

    // Cloud side: called by CloudSync under its lock, so these use postApi directly.
    private fun api(action: String, body: JSONObject = JSONObject()) = cloudSync.value.postApi(action, body)

    private fun cloudAccountsJson(list: List<Account>) = JSONArray(list.map { MailStore.toJson(it).apply { remove("soundUri") } })

    fun isCloudSyncEnabled(): Boolean = store.readSecure("cloud-link") != null

    /** The cloud's accounts (MailActionTask kind 1). */
    suspend fun loadCloudAccounts(): JSONArray =
        withContext(Dispatchers.IO, app.display.MailActionTask(cloudSync.value, null, 1) as suspend CoroutineScope.() -> JSONArray)

    /** The pull: the cloud's state merged into the local one (CloudSync.applySync). */
    suspend fun pullCloudState() = cloudSync.value.applySync(api("sync.get", JSONObject().put("folderEncoding", "unicode")), emptySet<String>())

    suspend fun pushCloudState() = unlinkCloudAccounts(emptySet())

    fun pushCloudAccounts(payload: JSONObject, list: List<Account>): JSONObject {
        val link = cloudSync.value.getCloudLink()
        val pushed = api("sync.push", payload.put("revision", link.optInt("revision")).put("folderEncoding", "unicode").put("accounts", cloudAccountsJson(list)))
        if (pushed.has("revision")) cloudSync.value.saveCloudLink(link.put("revision", pushed.getInt("revision")))
        return pushed
    }

    fun uploadCloudAccount(account: Account): JSONObject = pushCloudAccounts(JSONObject(), listOf(account))

    /** The sync push (SuspendContinuation kind 5): local accounts and display settings to the cloud; ids are restored there. */
    suspend fun unlinkCloudAccounts(ids: Set<String>) {
        withContext(Dispatchers.IO, androidx.lifecycle.SuspendContinuation(cloudSync.value, ids, null, 5) as suspend CoroutineScope.() -> Any?)
    }

    fun putCloudSetting(key: String, value: Any?) { cloudSync.value.sendDisplaySetting(key, value ?: JSONObject.NULL) }

    /** The recipient history merged with the cloud's (BackgroundTaskLambda kind 3, mobile.recipients). */
    suspend fun mergeCloudContacts(history: JSONArray): JSONArray =
        withContext(Dispatchers.IO, BackgroundTaskLambda(cloudSync.value, history, null, 3) as suspend CoroutineScope.() -> Any?) as JSONArray

    fun sendViaCloud(from: String, to: String, subject: String, body: String, attachments: Map<String, String>): JSONArray =
        api("mobile.microsoft.send", JSONObject().put("from", from).put("to", to).put("subject", subject).put("body", body)
            .put("attachments", JSONObject(attachments))).optJSONArray("sent") ?: JSONArray()

    fun hasCloudWorkspace(): Boolean = cloudSync.value.sendWorkspaceOperation("status", JSONObject()).optBoolean("exists")

    fun loadSharedItems(key: String): JSONArray =
        cloudSync.value.sendWorkspaceOperation("list", JSONObject().put("key", key)).optJSONArray("items") ?: JSONArray()

    fun uploadSharedItems(items: List<String>): JSONArray =
        cloudSync.value.sendWorkspaceOperation("upload", JSONObject().put("items", JSONArray(items))).optJSONArray("items") ?: JSONArray()

    /** Restores accounts from a backup file (a JSON array of accounts, or an object holding one). */
    suspend fun importCloudBackup(uri: Uri): Boolean {
        val text = withContext(Dispatchers.IO) { context.contentResolver.openInputStream(uri)?.use { it.readBytes().decodeToString() } } ?: return false
        val array = text.trim().let { if (it.startsWith("[")) JSONArray(it) else JSONObject(it).getJSONArray("accounts") }
        replaceAccounts((0 until array.length()).map { MailStore.parseAccount(array.getJSONObject(it)) })
        return true
    }


    // Page commands of MailCommandRunner ("message.*", "folders.*", "webfolders.*").

    /**
     * Moves, restores or permanently deletes items, then updates the cache through FolderMoveContinuation (kind 0: the
     * label version merge and the moved-mail record; kind 1: the restore folder and time of a mail moved to the trash);
     * failures by itemId. A mail moved to a local folder keeps its server message (remoteFolder) until it goes to
     * another server folder.
     */
    suspend fun moveMails(items: List<MailItem>, command: MailAction, destination: String?): BulkMailResult {
        val done = LinkedHashSet<String>()
        val failed = LinkedHashMap<String, String>()
        for (item in items) try {
            val account = account(item.accountId) ?: error("アカウントがありません")
            val target = if (command == MailAction.RESTORE) MailUtils.resolveDestination(item, account, mails.value) else destination.orEmpty()
            val source = MailUtils.localMailSource(item)
            if (command == MailAction.DELETE) {
                if (!item.isLocal()) sessions.withSession(account) { sessions.purgeMessages(account, listOf(item)) }
                withContext(Dispatchers.IO) { cache.runTransaction { MessageTransaction(1, listOf(item)).invoke(it) } }
            } else {
                if (MailUtils.isTrashMail(account, item.copy(folder = target))) {
                    val restore = MailItem.copy(item, null, null, null, 0L, false, null, false, null, false, null, 0, null, null, false, null, false, null, 0,
                        item.folder, System.currentTimeMillis(), null, false, null, 0, 0L, null, false, (134217728 or 268435456).inv(), -1)
                    FolderMoveContinuation(this, item, restore, 1).invoke()
                }
                val updated = when {
                    target.startsWith("local:") -> inFolder(item, target, if (source.isLocal()) "" else source.folder)
                    item.isLocal() && target == source.folder -> inFolder(item, target, "")
                    else -> {
                        check(!source.isLocal()) { "端末フォルダーとサーバーの間では移動できません" }
                        sessions.withSession(account) { sessions.moveMessages(account, target, arrayListOf(source)) }.firstOrNull()?.let { inFolder(it, it.folder, "") }
                    }
                }
                // Without a new UID the target folder's next refresh brings the message back.
                if (updated != null) FolderMoveContinuation(this, item, updated, 0).invoke() else withContext(Dispatchers.IO) { deleteMessages(listOf(item)) }
            }
            done.add(item.itemId)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // The bridge describes the refusal (with its code) when MailCommandRunner rethrows it.
            failed[item.itemId] = e.message ?: MailUtils.describeError(e)
        }
        publishMails()
        return BulkMailResult(done, failed)
    }

    private fun inFolder(item: MailItem, folder: String, remoteFolder: String) = MailItem.copy(item, null, null, folder, 0L, false, null, false, null, false,
        null, 0, null, null, false, null, false, null, 0, null, 0L, remoteFolder, false, null, 0, 0L, null, false, (8 or 536870912).inv(), -1)

    /** Sets or clears SEEN on the server (server messages), then in the cache (MessageFlagUpdater). */
    suspend fun markRead(item: MailItem, unread: Boolean) {
        val account = account(item.accountId) ?: error("アカウントがありません")
        // A read made offline waits in pendingReads (kept over a restart) for the next refresh to send it; marking it
        // unread withdraws it.
        if (unread) pendingReads.remove(item.itemId)
        if (!item.isLocal()) if (unread || isOnline()) sessions.withSession(account) { MarkSeenLambda(sessions, account, listOf(item), unread)() }
        else pendingReads.add(item.itemId).also { onPendingReadsApplied() }
        RefreshFolderAction(this as AccountStore, listOf(item), unread).invokeSuspend()
    }

    /** Applies a shared label on the server (ImapSearchCoroutine.fetchItem), then commits it to the cache. */
    suspend fun setLabel(item: MailItem, label: Int): MailItem? {
        val result = Ref.ObjectRef<MailItem>()
        val commit: suspend (MailItem) -> Unit = { updated -> withContext(Dispatchers.IO) { updateMessage(this@MailRepository, item, if (item.isLocal()) item else updated, label, result) } }
        // fetchItem opens item.remoteFolder: a server message's own folder, or the server folder a local copy came from.
        val server = if (item.isLocal()) item else MailItem.copy(item, null, null, null, 0L, false, null, false, null, false, null, 0, null, null,
            false, null, false, null, 0, null, 0L, item.folder, false, null, 0, 0L, null, false, (1 shl 29).inv(), -1)
        if (server.remoteFolder.isBlank()) commit(item.copy(label = label))
        else {
            val account = account(item.accountId) ?: error("アカウントがありません")
            sessions.withSession(account) { ImapSearchCoroutine(sessions, account, server.remoteFolder, server.remoteFolder, null, 0, 0).fetchItem(server, label, commit) }
        }
        return result.element
    }

    /** Server folder operations of the folder screen. */
    inner class Folders {
        suspend fun createFolder(account: Account, name: String, parent: String): String =
            sessions.withSession(account) { sessions.connectStore(account).use { MailUtils.createFolder(it, account, name, parent) } }

        suspend fun deleteFolder(account: Account, path: String) = sessions.withSession(account) { sessions.deleteFolder(account, path) }

        /** The account with its standard folders filled from the server's special-use attributes. */
        suspend fun ensureStandardFolders(account: Account): Account = sessions.detectFolders(account, false)

        suspend fun ensureSentFolder(account: Account): String = sessions.sentFolderName(account)
    }

    @JvmField val folders = Folders()

    /** Rewrites the account's stored folder order with change. */
    suspend fun updateFolderOrder(accountId: String, change: (List<String>) -> List<String>) {
        val account = account(accountId) ?: return
        saveAccount(Account.copy(account, null, null, null, null, null, null, null, 0, 0, null, null, null, null, null, 0L,
            0, false, false, false, false, null, null, 0, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, ArrayList(change(account.folderOrder)), null, null, null, null, -1, 4031))
    }

    /** Drops the cached mail of a deleted folder and the account's cached folder list. */
    suspend fun dropFolderCache(accountId: String, path: String) {
        accountCache.remove(accountId)
        withContext(Dispatchers.IO) { deleteMessages(mails.value.filter { it.accountId == accountId && it.folder == path }) }
        publishMails()
    }

    suspend fun loadFolderList(account: Account): FolderOverview = listFolders(account)

    suspend fun renameFolder(account: Account, path: String, newPath: String, delimiter: Char) = moveFolder(account, path, newPath, delimiter, false)

    /** Renames or moves a server folder, rekeys its cached mail (runFolderSync) and points the account's folders and rules at it. */
    suspend fun moveFolder(account: Account, path: String, newPath: String, delimiter: Char, toTrash: Boolean) {
        syncMailbox(account, path, newPath, delimiter, toTrash)
        (this as AccountStore).runFolderSync(account, path, delimiter, newPath)
        MailSyncAction(path, account, this).updateAccount(account.accountId, Ref.ObjectRef(), Ref.ObjectRef()) { AccountStateUpdater(delimiter, path, newPath).invoke(it) as Account }
    }

    fun localFolderNames(): List<String> = localFolders()

    /** Renames or moves a local folder with its mail and points the filter rules at the new name (filterLocalFolders). */
    suspend fun moveLocalFolder(path: String, newPath: String, toTrash: Boolean) = (this as AccountStore).filterLocalFolders(path, newPath, toTrash)

    suspend fun createLocalFolder(name: String) = withContext(Dispatchers.IO) {
        require(name !in cache.localFolderNames()) { "同じ名前のフォルダーがあります" }
        cache.writableDatabase.insertOrThrow("local_folders", null, ContentValues().apply { put("name", name) })
    }

    suspend fun deleteLocal(name: String) = withContext(Dispatchers.IO) { cache.runTransaction(LocalFolderOperation(name, null, 1)::invoke) }

    companion object {
        /** Stores a fetched copy of summary (its pending read was sent) and publishes the summaries. */
        @JvmStatic
        fun updateFetchedMail(repository: MailRepository, summary: MailItem, fetched: MailItem) {
            repository.cache.saveMail(if (summary.unread) fetched else fetched.copy(unread = false))
            repository.publishMails()
        }

        /** Stops the repository's own jobs. */
        @JvmStatic
        fun release(repository: MailRepository) {
            repository.accountJobs.values.forEach { it.cancel() }
            repository.syncJobs.values.forEach { it.cancel() }
        }
    }
}

/** The repository coroutines that CommitLabel/StoreUpdate/FolderSync continuations re-enter. */
open class UpdateDataHost(app: MailApp) : MailRepository(app) {
    companion object {
        @JvmStatic
        suspend fun syncFolder(repo: UpdateDataHost, account: Account?, folder: String?, requestedEnd: Boolean) =
            repo.refresh(account, folder, false, !requestedEnd, null)
    }
}

class AccountStore(app: MailApp) : UpdateDataHost(app) {
    companion object {
        /** refresh$default: mask bits 1, 2 and 4 give folder null, headersOnly false and anchor null. */
        @JvmStatic
        fun refresh(store: AccountStore, account: Account?, folder: String?, headersOnly: Boolean, notify: Boolean, anchor: String?, cont: Continuation<Unit>, mask: Int): Any? {
            val block: suspend () -> Unit = {
                store.refresh(account, if (mask and 2 != 0) null else folder, mask and 4 == 0 && headersOnly, notify, if (mask and 16 != 0) null else anchor)
            }
            return block.startCoroutineUninterceptedOrReturn(cont)
        }

        /** Starts a refresh of every account's inbox without waiting for it. */
        @JvmStatic
        fun refresh(store: AccountStore) {
            store.scope.launch { runCatching { store.refresh(null, null, false, true, null) } }
        }

        @JvmStatic
        fun saveAccounts(store: AccountStore, list: List<Account>) = store.saveAccounts(list)
    }
}

/** Per-account folder lists for the folder screen: memory first, then the server. */
class FolderCache {
    private val lists = ConcurrentHashMap<String, FolderOverview>()

    suspend fun load(account: Account, refresh: Boolean, bypass: Boolean, fetch: suspend () -> FolderOverview, onFetched: () -> Any?): FolderOverview {
        if (!refresh && !bypass) lists[account.accountId]?.let { return it }
        val overview = fetch()
        onFetched()
        if (!bypass) lists[account.accountId] = overview
        return overview
    }

    fun clear() = lists.clear()
}
