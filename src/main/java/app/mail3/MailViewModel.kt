/*
 * Holds the mail screen's state as Compose state objects, most of them read from the "display"
 * shared preferences and written back by their setters. Opening a mailbox goes through
 * loadSelectedMailbox, which raises a generation counter, cancels the previous open job and calls
 * loadMessages. loadMessages pages either the local index or the remote searches, and merges its
 * results into messages only while its generation is still the latest. The paging position is kept
 * in pageToken, nextCursor and pageIndex, and each open resets them. Errors and page events leave
 * over buffered channels, and init starts the startup work, the watchers and an account refresh.
 */
package app.mail3

import android.app.Application
import android.content.Context
import android.webkit.WebView
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import android.net.Uri
import androidx.lifecycle.l0_2
import app.mail3.MailUtils.roleFolderName
import app.net.NetworkMonitor
import jp.ellatro.mail.lite.MailApp
import app.display.MailActionTask
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Alias names for types used by the paging, folder and confirm-dialog state below.
 */
typealias SearchTarget = SearchScope
typealias MailFolder = FolderInfo
typealias PendingAction = MailAction

/**
 * Resolves a role to that account's folder name through the roleFolderName extension, so
 * loadMessages can build one scope per account.
 */
fun folderNameFor(account: MailAccount, role: FolderRole): String = account.roleFolderName(role)

class MailViewModel(application: Application) : AndroidViewModel(application) {
    val uiEvents = Channel<Any>(Channel.BUFFERED)
    val repository = (application as MailApp).repository
    val accountStore = repository
    @JvmField val displayPrefs = application.getSharedPreferences("display", Context.MODE_PRIVATE)
    val networkMonitor = NetworkMonitor(application)

    // The stored value is passed through normalizeRatio before it becomes state, so a saved value
    // that normalizeRatio rejects is never used as read.
    @JvmField val panelFraction = mutableFloatStateOf(normalizeRatio(displayPrefs.getFloat("panelFraction", 0.5f)))
    val pageSizeState = mutableIntStateOf(normalizePageSize(displayPrefs.getInt("pageSize", 50)))
    val textSize = mutableStateOf(
        displayPrefs.getString("textSize", "medium") ?: "medium"
    )
    val preferHtml = mutableStateOf(displayPrefs.getBoolean("preferHtml", true))
    val autoImages = mutableStateOf(displayPrefs.getBoolean("autoImages", false))
    val textSizeDeviceOnly = mutableStateOf(displayPrefs.getBoolean("textSizeDeviceOnly", false))
    val densityDeviceOnly = mutableStateOf(displayPrefs.getBoolean("densityDeviceOnly", false))
    // A stored density outside large, medium and small, or a missing one, falls back to "large".
    val accountDensity = mutableStateOf(
        displayPrefs.getString("accountDensity", "large")?.takeIf {
            it in listOf("large", "medium", "small")
        } ?: "large"
    )
    val panelOpen = mutableStateOf(false)
    val searchActive = mutableStateOf(false)
    @JvmField val globalNotifications = mutableStateOf(
        displayPrefs.getBoolean("globalNotifications", true)
    )
    val threads = mutableStateOf<List<MailItem>>(emptyList())

    // 保存済みのローカルフォルダ順。読めなければ空
    private val localFolderOrder = mutableStateOf(
        runCatching {
            // Malformed JSON makes runCatching return the empty list, so a damaged preference
            // never stops construction.
            val array = JSONArray(displayPrefs.getString("localFolderOrder", "[]"))
            (0 until array.length()).map { array.getString(it) }
        }.getOrDefault(emptyList())
    )
    // Shown only when the welcome flag was never saved and no account rows exist yet; the accounts
    // collector in init hides it once any account appears.
    val welcomeVisible = mutableStateOf(
        !displayPrefs.getBoolean("welcomeComplete", false)
            && repository.accountDao.getAll().isEmpty()
    )
    @JvmField val refreshing = mutableStateOf(false)
    @JvmField val syncing = mutableStateOf(false)
    @JvmField val searchQuery = mutableStateOf("")
    private val mailService = (application as MailApp).mailService
    val webIcons = mutableStateOf(displayPrefs.getBoolean("webIcons", true))
    // Starts at the page size; loadMessages then raises it to the larger of 30 and the merged
    // message count.
    private val visibleCountState = mutableIntStateOf(pageSizeState.intValue)
    val screen = mutableStateOf(ScreenKind.INBOX)
    val selectedAccountId = mutableStateOf<String?>(null)
    val folderName = mutableStateOf("INBOX")
    val folderRole = mutableStateOf<FolderRole?>(FolderRole.INBOX)
    val showAccountMenu = mutableStateOf(false)
    val composeDraft = mutableStateOf<Draft?>(null)
    val conversations = mutableStateOf(displayPrefs.getBoolean("conversations", false))
    val pendingAction = mutableStateOf<PendingAction?>(null)
    val requestId = mutableIntStateOf(0)
    val isSearching = mutableStateOf(false)
    val skipLoad = mutableStateOf(false)
    val selectionMode = mutableStateOf(false)
    private val showDrawer = mutableStateOf(false)
    val errorMessage = mutableStateOf<String?>(null)
    val messages = mutableStateOf<List<MailItem>>(emptyList())
    private val navVisible = mutableStateOf(false)
    // The remote search in loadMessages walks these in order, and pageIndex points at the current
    // one.
    var searchTargets: List<SearchTarget> = emptyList()
    val selectedMessage = mutableStateOf<MailItem?>(null)
    private val showAttachments = mutableStateOf(false)
    private val showImages = mutableStateOf(false)
    val selectedIds = mutableStateOf<Set<String>>(emptySet())
    private val showQuoted = mutableStateOf(false)
    private val linkPreview = mutableStateOf(false)
    private val refreshingPanel = mutableStateOf(false)
    val draft = mutableStateOf(Draft(null, null, null, null, null, null, null, null, null, 0L, null, 2047))
    val isEditing = mutableStateOf(false)
    @JvmField val startupLoading = mutableStateOf(true)
    val startupError = mutableStateOf<String?>(null)
    /** The local folder names the start read (SuspendContinuation kind 8, step LOCAL_FOLDERS). */
    val localFolders = mutableStateOf<List<*>>(emptyList<String>())
    val folders = mutableStateOf<List<String>>(listOf("INBOX"))
    val folderSeparator = mutableStateOf('/')
    val folderEntries = mutableStateOf<List<MailFolder>>(emptyList())
    private val busy = mutableStateOf(false)
    private val selectedFolder = mutableStateOf<String?>(null)
    private val drafts = mutableStateOf<List<Draft>>(emptyList())
    private val loadingBody = mutableStateOf(false)
    private val bodyReady = mutableStateOf(false)
    private val bodyHtml = mutableStateOf("")
    // Null means the key is absent, so the theme follows the system; setThemeMode("auto") removes
    // the key to get back to that state.
    @JvmField val darkMode      = mutableStateOf<Boolean?>(
        if (displayPrefs.contains("darkMode")) displayPrefs.getBoolean("darkMode", false)
        else null
    )

    /** "auto"=システム依存, "light"=ライト固定, "dark"=ダーク固定 */
    fun setThemeMode(mode: String) {
        // Any other string throws IllegalArgumentException before state or preferences change.
        require(mode in listOf("auto", "light", "dark"))
        when (mode) {
            "auto" -> {
                darkMode.value = null
                displayPrefs.edit().remove("darkMode").apply()
            }
            "light" -> {
                darkMode.value = false
                displayPrefs.edit().putBoolean("darkMode", false).apply()
            }
            "dark" -> {
                darkMode.value = true
                displayPrefs.edit().putBoolean("darkMode", true).apply()
            }
        }
    }

    fun setConversationMode(v: Boolean) {
        conversations.value = v
        displayPrefs.edit().putBoolean("conversations", v).apply()
    }

    // Also clears the multi-selection, so leaving a message drops both its view toggles and any
    // selected ids.
    fun resetDetailState() {
        showImages.value = false
        showAttachments.value = false
        selectedIds.value = emptySet()
        showQuoted.value = false
        linkPreview.value = false
        refreshingPanel.value = false
    }

    // Buffered, so send only suspends when the buffer is full; page events from openFromIntent go
    // here, while showError uses uiEvents.
    val uiEventChannel: Channel<Any> = Channel<Any>(Channel.BUFFERED)

    // receiveAsFlow hands each event to just one collector, so two collectors would split the
    // events between them.
    val uiEventFlow = uiEventChannel.receiveAsFlow()

    fun isConversations(): Boolean {

        return conversations.value
    }

    fun getDarkMode(): Boolean? {
        return darkMode.value
    }

    fun getSelectedAccountId(): String? {
        return selectedAccountId.value
    }

    // Together with openedAccountId, this records what the last open showed, so a repeat open of
    // the same account and inbox keeps the lists on screen.
    private var lastFolderKey: String = ""
    private var openedAccountId: String? = null

    fun loadSelectedMailbox() {
        // Prefers the account of the first listed thread, then the selected id; if neither
        // matches, the first account is used, and with no accounts nothing happens.
        val wantedId = threads.value.firstOrNull()?.accountId ?: getSelectedAccountId()
        val found = repository.accounts.value.firstOrNull { it.id == wantedId }
            ?: repository.accounts.value.firstOrNull()
            ?: return

        val mailbox = found.inboxFolder
        val accountIdVal = found.id

        // Each call gets a new number; the launched job stores it in latestRequest, so results
        // from an older, slower open are not merged.
        val generation = ++selectGeneration

        // The cancelled job's CancellationException is rethrown below, so it ends without showing
        // an error.
        openJob?.cancel()

        val accountChanged = openedAccountId != accountIdVal

        val folderChanged = lastFolderKey != mailbox

        // The folder list and messages are cleared only when the account or mailbox actually
        // changes, so reopening the same one keeps them on screen.
        if (accountChanged || folderChanged) {
            folders.value = emptyList()
            messages.value = emptyList()
        }

        openedAccountId = accountIdVal

        lastFolderKey = mailbox


        setBusy(true)
        selectedFolder.value = null

        // The paging state is reset inside the job, after the previous job was cancelled, so the
        // new search starts from the first target and the first local page.
        openJob = viewModelScope.launch {
            latestRequest = generation
            pageIndex = 0
            pageToken = null
            nextCursor = null
            try {
                loadMessages("", generation, arrayListOf(found), folderRole.value, folderName.value, false)
            } catch (e: CancellationException) {
                throw e
            } catch (e: IllegalStateException) {
                showError(e.message ?: "")
            }
            setBusy(false)
        }
    }

    // Returns true only when an HTML body was loaded, processed and shown; each false case has
    // already shown its error.
    suspend fun loadHtmlBody(item: MailItem, target: ScreenKind): Boolean {
        // A null package means no WebView provider is active, so HTML could not be rendered at
        // all.
        if (WebView.getCurrentWebViewPackage() == null) {
            showError("HTML表示にはAndroidシステムWebViewを有効にしてください")
            return false
        }
        val loaded = repository.fetchBody(item)
        // The fetched item still becomes the selected message, so the plain body can be shown even
        // though HTML is refused.
        if (!loaded.hasHtml || loaded.html.isBlank()) {
            selectedMessage.value = loaded
            showError("このメールにはHTML本文がありません")
            return false
        }
        // The HTML is processed on the Default dispatcher, so the calling thread is not blocked
        // while it is prepared.
        val processedHtml = withContext(Dispatchers.Default, MailActionTask(loaded, null, 2) as suspend CoroutineScope.() -> String)
        selectedMessage.value = loaded
        bodyHtml.value = processedHtml
        // The screen switches only after the HTML is stored, and bodyReady is set last, so the
        // body view never sees a ready flag without content.
        setScreen(target)
        bodyReady.value = true
        loadingBody.value = false
        return true
    }

    // skipLoad中はリモート検索をページ単位で辿り、それ以外はローカル索引から取得する
    suspend fun loadMessages(
        query: String,
        generation: Int,
        accounts: ArrayList<MailAccount>,
        role: FolderRole?,
        folder: String,
        allFolders: Boolean
    ) {
        // Both branches fill this list, and it is merged into messages at the end only if the
        // generation still matches.
        val results = ArrayList<MailItem>()
        if (!skipLoad.value) {
            // A null scope set searches every folder of the given accounts.
            val scopes = if (allFolders) {
                null
            } else {
                accounts.flatMap { account ->
                    val folderForAccount = role?.let { folderNameFor(account, it) } ?: folder
                    // Each account adds its own folder pair, plus a "local:" + role key pair when
                    // a role is set; for two accounts with a role that gives four pairs.
                    val primary = listOf(account.id to folderForAccount)
                    val local = if (role != null) listOf(account.id to "local:" + role.key) else emptyList()
                    primary + local
                }.toSet()
            }
            val accountIds = accounts.map { it.id }.toSet()
            // nextCursor carries on from the previous page, so repeated calls read the next page
            // until the repository returns no cursor.
            val page = repository.searchLocal(accountIds, scopes, query, nextCursor, requestId.intValue)
            results.addAll(page.items as List<MailItem>)
            nextCursor = page.next
            setNavVisible(nextCursor != null)
        } else {
            while (true) {
                // Stops once 30 items are collected or every target is used. For example, 20 hits
                // from the first target leave a request for 10 from the next, and the loop then
                // ends at 30.
                if (results.size >= 30 || pageIndex >= searchTargets.size) {
                    setNavVisible(pageIndex < searchTargets.size)
                    break
                }
                val target = searchTargets[pageIndex]
                val pending = repository.pendingFlags(target.account.id)
                val page = repository.client.search(
                    target.account,
                    target.folder,
                    query,
                    pageToken,
                    30 - results.size,
                    requestId.intValue
                )
                // Flag changes still queued for this account are applied to the fetched items, so
                // the list shows local edits the server has not seen.
                repository.applyPendingFlags(page.items as List<MailItem>, pending)
                // Hits the summary store lacks are stored as a refresh stores a fetched page, so the bridge's `message` finds them.
                val unheld = NotificationFilter.filterNew(repository.knownMessages(target.account.accountId), page.items as List<MailItem>)
                if (unheld.isNotEmpty()) repository.storePage(target.account, target.folder, MailPage(unheld, null, false))
                results.addAll(page.items as List<MailItem>)
                val token = page.next
                // A null token means this target is used up, so the next target starts without a
                // token.
                if (token == null) {
                    pageIndex++
                    pageToken = null
                } else {
                    // The same token coming back twice would loop forever, so it becomes an
                    // IllegalStateException that loadSelectedMailbox shows as an error.
                    if (token == pageToken) {
                        throw IllegalStateException("検索結果が更新されました。検索し直してください")
                    }
                    pageToken = token
                }
            }
        }
        if (generation == latestRequest) {
            // Existing messages come first, so distinctBy keeps the old copy of any id that
            // appears again, and the list is then ordered newest first.
            messages.value = (messages.value + results)
                .distinctBy { it.id }
                .sortedWith(compareByDescending<MailItem> { it.timestamp })
            visibleCountState.intValue = maxOf(30, messages.value.size)
        }
    }

    // 前回終了時の表示状態を復元する。失敗しても無視
    suspend fun restoreLastView() {
        // Any failure ends the restore silently, and the fields already set by then stay set.
        runCatching {
            // This return leaves restoreLastView itself, so nothing is restored when no view was
            // saved.
            val saved = displayPrefs.getString("lastView", null) ?: return
            val state = JSONObject(saved)
            // An id that is not among the loaded accounts becomes null, so a removed account is
            // never selected.
            val account = state.optString("account").takeIf { id ->
                repository.accounts.value.any { it.id == id }
            }
            selectedAccountId.value = account
            // An unknown role name gives null, and loadMessages then uses folderName instead of a
            // role folder.
            folderRole.value = FolderRole.entries.firstOrNull { it.name == state.optString("role") }
            folderName.value = state.optString("folder", "INBOX")
            panelOpen.value = state.optBoolean("panel")
            val detailId = state.optString("detail")
            if (!detailId.isBlank()) {
                val item = repository.findMessage(detailId)
                if (item != null) {
                    selectedMessage.value = item
                    setScreen(ScreenKind.DETAIL)
                    // Shows the detail screen first, then tries HTML; if that fails, the detail
                    // screen stays on the plain body.
                    if (preferHtml.value && item.hasHtml) {
                        loadHtmlBody(item, ScreenKind.DETAIL)
                    }
                }
            }
            // Reopens compose only if a draft is held in composeDraft, and copies it into the
            // editable draft first.
            if (state.optBoolean("compose") && composeDraft.value != null) {
                draft.value = composeDraft.value!!
                setScreen(ScreenKind.COMPOSE)
            }
            // Reloads only when an account was restored or the panel was open, so a plain start
            // does not open a mailbox here.
            if (getSelectedAccountId() != null || panelOpen.value) {
                loadSelectedMailbox()
            }
        }
    }

    fun refreshAccounts() {
        val job = refreshJob
        // While a refresh is running, further calls return at once; init and every online event
        // both call this.
        if (job != null && job.isActive) return
        startupLoading.value = true
        startupError.value = null
        refreshJob = viewModelScope.launch {
            try {
                repository.refreshAccounts()
            } catch (e: Exception) {
                startupError.value = e.message
            } finally {
                // Runs on success and on failure, so the loading indicator never stays on after
                // the refresh ends.
                startupLoading.value = false
            }
        }
    }

    // Remote search token for the current target in searchTargets; null means that target starts
    // from its first page.
    var pageToken: String? = null

    // Local-index cursor; after each local page it is null when no more results remain, and
    // navVisible follows that.
    var nextCursor: LocalSearchCursor? = null

    var loadingMore: Boolean = false
    var switchingAccount = false

    fun setRefreshing(on: Boolean) {
        refreshing.value = on
    }

    fun setSearchQuery(q: String) {
        searchQuery.value = q
    }

    fun setBusy(on: Boolean) {
        busy.value = on
    }

    fun setScreen(s: ScreenKind) {
        screen.value = s
    }

    fun setSelectionMode(on: Boolean) {
        selectionMode.value = on
    }

    fun setNavVisible(v: Boolean) {
        navVisible.value = v
    }

    /** The repository keeps the accounts and writes its cache on flush. */
    val mailController get() = repository
    val confirmDialogVisible = mutableStateOf(false)
    val blockingMessage = mutableStateOf<String?>(null)

    // Clears pendingAction as well, so an action waiting on the dialog cannot run after it closes.
    fun dismissConfirmDialog() {
        confirmDialogVisible.value = false
        pendingAction.value = null
    }

    /**
     * The confirm dialog's buttons (SettingsLambda kinds 0 and 1), shown while a sign-in as another user waits
     * (SuspendContinuation kind 7): accept switches to that user (ViewModelAction kind 0, AccountSwitcher), cancel
     * drops the pending link and revokes its token (RevokeContinuation variant 0).
     */
    fun acceptCloudSwitch() {
        ViewModelAction(this, 0).invoke()
        dismissConfirmDialog()
    }

    fun cancelCloudSwitch() {
        viewModelScope.launch(Dispatchers.IO, block = RevokeContinuation(repository.cloudSync.value, null, 0) as suspend CoroutineScope.() -> Unit)
        dismissConfirmDialog()
    }

    fun clearError() {
        errorMessage.value = null
    }

    /** Page events (JSON) that the web controller forwards to the page. */
    val events get() = uiEventChannel

    /** Starts the receive monitor again when it was left enabled. */
    fun onScreenStarted(context: Context) {
        if (ReceiveMonitor.isEnabled(context)) ReceiveMonitor.start(context)
    }

    /** Asks the page to open the view a launch intent names (shared-native/native-platform.js). */
    suspend fun openFromIntent(accountId: String?, messageId: String?, compose: Boolean, openInbox: Boolean) {
        uiEventChannel.send(
            JSONObject().put("accountId", accountId).put("messageId", messageId)
                .put("compose", compose).put("openInbox", openInbox)
        )
    }

    /** Finishes the cloud sign-in started by native.login / native.register (SuspendContinuation kind 7, CloudSync.link). */
    suspend fun completeOAuth(uri: Uri) {
        coroutineScope(androidx.lifecycle.SuspendContinuation(this, uri, null, 7) as suspend CoroutineScope.() -> Any?)
    }

    // The kind 9 body stamps the draft, saves it and shows an error if the save fails.
    suspend fun saveDraft(d: Draft) {
        (l0_2(d, this, null, 9) as suspend (Any?) -> Any?).invoke(null)
    }

    fun showError(message: String) {
        // Launched in the view-model scope, so callers do not suspend even when the buffer is
        // full.
        viewModelScope.launch { uiEvents.send(message) }
    }

    // Set by each open job from its generation; loadMessages merges results only when its own
    // generation equals this.
    var latestRequest: Int = 0
    private var refreshJob: Job? = null
    // Only loadSelectedMailbox increments this, and it never goes back to an earlier number.
    private var selectGeneration: Int = 0
    var openJob: Job? = null
    private var pendingSave: Job? = null
    var searchJob: Job? = null
    var pageIndex: Int = 0

    init {
        // The start: the tagged load, the local folders, the saved draft and the last view (SuspendContinuation kind 8).
        viewModelScope.launch(block = androidx.lifecycle.SuspendContinuation(this, null, 8) as suspend CoroutineScope.() -> Unit)
        // Each time the network comes back, an account refresh is attempted; refreshAccounts
        // ignores the call while one is still running.
        viewModelScope.launch {
            networkMonitor.online.collect { online -> if (online) refreshAccounts() }
        }
        // Only hides the welcome screen; an empty account list never shows it again.
        viewModelScope.launch {
            repository.accounts.collect { accounts ->
                if (accounts.isNotEmpty()) welcomeVisible.value = false
            }
        }
        // The cloud state: a synced revision takes the display settings again (MailboxLoader kind 0).
        viewModelScope.launch { repository.cloudSync.value.stateFlow.collect(MailboxLoader(this@MailViewModel, 0)) }
        // Refreshes once at start, whatever the network watcher reports first.
        refreshAccounts()
    }

    override fun onCleared() {
        // runCatching ignores the exception unregisterNetworkCallback throws when the callback was
        // never registered.
        runCatching {
            networkMonitor.connectivity.unregisterNetworkCallback(networkMonitor.callback)
        }
    }
}
