package app.mail3

import android.content.Context
import android.os.Build
import app.mail.bridge.DynamicHolder
import app.mail.bridge.MailFolderBridge
import app.mail.store.MailStore
import jp.ellatro.mail.lite.MailApp
import androidx.lifecycle.BackgroundTaskLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The page bridge: answers the JSON actions the web page posts to "EllaTroNative"
 * (`{id, action, payload}`). BridgeRequestHandler owns the named actions; the rest reach
 * [dispatch], which hands folder and message commands to MailCommandRunner and native commands to
 * the screen's handler.
 */
class ApiHandler(
    @JvmField val context: Context,
    @JvmField val cloudStorage: MailViewModel,
    private val nativeHandler: suspend (String, JSONObject) -> JSONObject,
) {
    @JvmField val accounts: AccountStore = cloudStorage.repository
    @JvmField val repository: AccountStore = accounts
    val accountState: CloudSync get() = repository.cloudSync.value
    /** The object page requests are put to; the handler itself. */
    val bridge: ApiHandler get() = this
    val handler: ApiHandler get() = this
    @JvmField val mutex = Mutex()
    /** Security results by message and settings key; cleared when the cloud link changes. */
    @JvmField val cache = ConcurrentHashMap<String, JSONObject>()
    /** Attachments the page uploads in chunks, by handle (upload.begin .. upload.finish). */
    @JvmField val uploads = ConcurrentHashMap<String, UploadData>()
    @JvmField var nativeWarning = ""
    private val mailbox = MailFolderBridge().apply {
        first = repository
        third = ConcurrentHashMap.newKeySet<String>()
        fourth = Mutex()
    }
    private val trash = DynamicHolder(repository)
    private val whitespaceRegex = Regex("\\s+")
    @Suppress("UNCHECKED_CAST")
    private val suffixRules by lazy { AssetLoader(this, 0).load() as Set<String> }
    private val marketingRules by lazy { AssetLoader(this, 1).load() as JSONObject }
    private val partnerScoring by lazy { AssetLoader(this, 2).load() as JSONObject? }

    /** Answers one page request; the reply's `result`. */
    suspend fun handleRequest(action: String, payload: JSONObject?): JSONObject =
        BridgeRequestHandler(action, this, payload ?: JSONObject()).run()

    suspend fun call(action: String, payload: JSONObject?): JSONObject = handleRequest(action, payload)

    suspend fun request(action: String, payload: JSONObject?): JSONObject = handleRequest(action, payload)

    suspend fun handle(action: String, payload: JSONObject?): JSONObject = handleRequest(action, payload)

    /** Editing has finished: the uploaded attachment buffers are released. */
    fun flush() = uploads.clear()

    suspend fun handleNative(action: String, params: JSONObject): JSONObject = nativeHandler(action, params)

    suspend fun exitAfterLogout(params: JSONObject): JSONObject = nativeHandler("native.exit", params)

    /** The account for the page, without its passwords. */
    fun accountToJson(account: Account): JSONObject {
        val json = MailStore.toJson(account)
        json.remove("password")
        json.remove("smtpPassword")
        return json.put("accountId", account.accountId)
    }

    /** A storage key of the signed-in cloud user, so two users of one device keep their own value. */
    fun scopedKey(name: String): String = name + "-" + sha256Hex(accountState.stateFlow.value.email)

    fun settingsJson(): JSONObject {
        val prefs = repository.prefs
        return JSONObject()
            .put("pageSize", prefs.getInt("pageSize", 50))
            .put("textSize", prefs.getString("textSize", "medium"))
            .put("density", prefs.getString("accountDensity", "large"))
            .put("textSizeDeviceOnly", prefs.getBoolean("textSizeDeviceOnly", false))
            .put("densityDeviceOnly", prefs.getBoolean("densityDeviceOnly", false))
            .put("preferHtml", prefs.getBoolean("preferHtml", true))
            .put("autoImages", prefs.getBoolean("autoImages", false))
            .put("dark", if (prefs.contains("darkMode")) prefs.getBoolean("darkMode", false) else JSONObject.NULL)
            .put("conversations", prefs.getBoolean("conversations", false))
            .put("globalNotifications", prefs.getBoolean("globalNotifications", true))
            .put("panelFraction", prefs.getFloat("panelFraction", 0.5f).toDouble())
            // setThemeMode keeps the mode as the darkMode pref: none is "auto".
            .put("mode", if (!prefs.contains("darkMode")) "auto" else if (prefs.getBoolean("darkMode", false)) "dark" else "light")
    }

    fun nativeState(): JSONObject = JSONObject()
        .put("platform", "android")
        .put("sdk", Build.VERSION.SDK_INT)
        .put("homeIconOffered", context.getSharedPreferences("home_icon", Context.MODE_PRIVATE).getBoolean("offered", false))
        .put("receiveMonitor", context.getSharedPreferences("receive_monitor", Context.MODE_PRIVATE).getBoolean("enabled", false))

    suspend fun listAccounts(refresh: Boolean): JSONObject {
        if (refresh) repository.refreshAccounts()
        return emptyResponse(this).put("accounts", JSONArray(repository.accounts.value.map { accountToJson(it) }))
    }

    suspend fun reloadAccounts() {
        cache.clear()
        withContext(Dispatchers.IO) { repository.load() }
    }

    fun securitySettings(): JSONObject = MailThreatAnalyzer.sanitizeSettings(
        JSONObject(repository.storage().read(scopedKey("security-settings")) ?: "{}"),
    )

    /** Runs the message checks of MailThreatAnalyzer under the current settings. */
    suspend fun evaluateSecurity(message: MailItem): JSONObject {
        val settings = securitySettings()
        val key = message.itemId + "/" + MailThreatAnalyzer.buildCacheKey(settings)
        cache[key]?.let { return it }
        val from = if (message.sender.isBlank()) message.address else "${message.sender} <${message.address}>"
        val json = JSONObject().put("from", from).put("subject", message.subject).put("text", message.body)
            .put("html", message.html).put("headers", message.source).put("source", message.source)
            .put("attachments", JSONObject(MailUtils.mailToJson(message)["data"] as String).getJSONArray("attachments"))
        val result = MailThreatAnalyzer.analyze(json, settings, suffixRules, marketingRules, partnerScoring)
        cache[key] = result
        return result
    }

    /** Attachments named by the request's `_uploads` handles (finished uploads only). */
    fun parseAttachments(params: JSONObject): List<OutgoingAttachment> {
        val handles = params.optJSONArray("_uploads") ?: JSONArray()
        return (0 until handles.length()).map { i ->
            val handle = handles.getJSONObject(i).getString("handle")
            val upload = uploads[handle] ?: throw IllegalStateException("添付ファイルを選び直してください")
            check(upload.data.size() == upload.size) { "添付ファイルを選び直してください" }
            OutgoingAttachment(upload.data.toByteArray(), upload.name, upload.type)
        }
    }

    private fun findAccount(params: JSONObject): Account = mailbox.findAccountByName(params)

    /** "send": the compose form goes out through the account; the used uploads are released. */
    suspend fun sendMessage(params: JSONObject): JSONObject {
        val account = findAccount(params)
        val draft = buildDraft(this, params)
        val outcome = repository.sessions.send(account, draft, repository.cache)
        // The local sent copy is in the cache; the page's lists read the published messages.
        repository.notifyChanged()
        rememberRecipients(repository, account, draft)
        for (i in 0 until (params.optJSONArray("_uploads")?.length() ?: 0)) {
            uploads.remove(params.getJSONArray("_uploads").getJSONObject(i).getString("handle"))
        }
        return emptyResponse(this).put("message", outcome.describe())
    }

    companion object {
        private val commandActions = setOf("folders", "message.move", "message.read", "message.label")
        private const val MAX_FILES = 10
        private const val MAX_BYTES = 20971520

        @JvmStatic fun getRepository(h: ApiHandler): AccountStore = h.repository
        @JvmStatic fun getMailbox(h: ApiHandler): MailFolderBridge = h.mailbox
        @JvmStatic fun getHistory(h: ApiHandler): CloudSync = h.accountState
        @JvmStatic fun getTrash(h: ApiHandler): DynamicHolder = h.trash
        @JvmStatic fun getContext(h: ApiHandler): Context = h.context
        @JvmStatic fun getWhitespaceRegex(h: ApiHandler): Regex = h.whitespaceRegex
        @JvmStatic fun emptyResponse(h: ApiHandler): JSONObject = JSONObject().put("ok", true)
        @JvmStatic fun sha256Hex(value: String): String = MailUtils.sha256Hex(value)
        @JvmStatic fun toStringList(array: JSONArray?): List<String> =
            if (array == null) emptyList() else (0 until array.length()).map { array.getString(it) }

        /** The signed-in cloud user, or empty fields when signed out. */
        @JvmStatic
        fun getAccountInfo(h: ApiHandler): JSONObject {
            val state = h.accountState.stateFlow.value
            return JSONObject().put("email", state.email).put("name", state.displayName)
                .put("signedIn", state.email.isNotBlank())
                .put("avatar", h.repository.storage().read("shared-profile-avatar") ?: "")
        }

        @JvmStatic
        fun getContacts(h: ApiHandler): JSONArray = JSONArray(h.repository.storage().read("cloud-contacts") ?: "[]")

        @JvmStatic
        suspend fun getRecipientHistory(h: ApiHandler): JSONObject =
            withContext(Dispatchers.IO) { emptyResponse(h).put("recipients", recipientHistory(h.repository)) }

        /** A folder page: the cached messages of one folder, newest first, fetched first when online. */
        @JvmStatic
        suspend fun getMessages(h: ApiHandler, params: JSONObject): JSONObject {
            val account = h.findAccount(params)
            val folder = MailFolderBridge.decodeFolderPath(params.getString("folder"))
            val offset = params.optString("cursor").toIntOrNull() ?: 0
            val held = { h.repository.messages().value
                .filter { it.accountId == account.accountId && it.folder == folder }
                .sortedByDescending { it.timestamp } }
            var more = false
            if (!folder.startsWith("local:") && h.repository.isOnline()) {
                val items = held()
                // The newest page first; a later page continues before the oldest message held.
                if (offset == 0 || items.size < offset + h.repository.prefs.getInt("pageSize", 50)) {
                    more = h.repository.refresh(account, folder, false, false, if (offset == 0) null else items.lastOrNull()?.uid)?.next != null
                }
            }
            return page(h, held(), offset, more)
        }

        private fun page(h: ApiHandler, items: List<MailItem>, offset: Int, more: Boolean = false): JSONObject {
            val size = h.repository.prefs.getInt("pageSize", 50)
            val end = minOf(items.size, offset + size)
            val next: Any = if (end < items.size || more) end.toString() else JSONObject.NULL
            return emptyResponse(h).put("messages", JSONArray(items.subList(minOf(offset, end), end).map { sentItemToJson(h, it) }))
                .put("next", next)
        }

        /**
         * "messages.search" pages through MailViewModel.loadMessages' matches in one folder, started by SyncMailboxesTask:
         * the server's search for an IMAP server folder when online, else the local index; a cursor loads the next ones.
         * "search.folders" lists the folders searched.
         */
        @JvmStatic
        suspend fun search(h: ApiHandler, action: String, params: JSONObject): JSONObject {
            val account = h.findAccount(params)
            if (action == "search.folders") {
                val folders = h.mailbox.listFolders(account, false, false).getJSONArray("folders")
                val paths = (0 until folders.length()).map { MailFolderBridge.decodeFolderPath(folders.getJSONObject(it).getString("path")) }
                val delimiter = folders.optJSONObject(0)?.optString("delimiter")?.firstOrNull() ?: '/'
                val searched = foldersToSearch(paths, delimiter, account.junkFolder, account.trashFolder)
                return emptyResponse(h).put("folders", JSONArray(searched.map { MailFolderBridge.encodeFolderPath(it) }))
            }
            val query = validateQuery(0, params.optString("query"))
            val folder = MailFolderBridge.decodeFolderPath(params.getString("folder"))
            val offset = params.optString("cursor").toIntOrNull() ?: 0
            val model = h.cloudStorage
            val accounts = arrayListOf(account)
            if (offset == 0) {
                // A new search starts from empty results, as MailboxLoader's does.
                model.skipLoad.value = account.protocol == ProtocolType.IMAP && !folder.startsWith("local:") && h.repository.isOnline()
                model.latestRequest++
                model.messages.value = emptyList()
                model.errorMessage.value = null
                model.pageIndex = 0
                model.pageToken = null
                model.nextCursor = null
                coroutineScope { SyncMailboxesTask(model.skipLoad.value, accounts, model, query, model.latestRequest, null, folder, false)(this) }
                model.errorMessage.value?.let { throw IllegalStateException(it) }
            } else {
                model.loadMessages(query, model.latestRequest, accounts, null, folder, false)
            }
            val more = if (model.skipLoad.value) model.pageIndex < model.searchTargets.size else model.nextCursor != null
            return page(h, model.messages.value, offset, more)
        }

        /** The security settings ("security.get" / "security.save"; the sender, contact and feedback lists are parts of them). */
        @JvmStatic
        suspend fun security(h: ApiHandler, action: String, params: JSONObject): JSONObject {
            val part = action.removePrefix("security.").substringBefore('.', "")
            // The sender and contact lists are the settings' sender rules ({address, verdict}) that the analyzer reads.
            val key = if (part == "sender" || part == "contact") "senderRules" else part
            var settings = h.securitySettings()
            if (action.endsWith(".save")) {
                val stored = JSONObject(h.repository.storage().read(h.scopedKey("security-settings")) ?: "{}")
                if (part.isEmpty()) {
                    val input = params.optJSONObject("settings") ?: params
                    for (key in input.keys()) stored.put(key, input.get(key))
                } else {
                    stored.put(key, params.opt(key) ?: params.opt(part) ?: params.opt("value") ?: JSONObject.NULL)
                }
                settings = MailThreatAnalyzer.sanitizeSettings(stored)
                h.repository.storage().write(h.scopedKey("security-settings"), stored.toString())
                h.cache.clear()
            }
            val response = emptyResponse(h).put("securitySettings", settings)
            if (part.isNotEmpty()) {
                val stored = JSONObject(h.repository.storage().read(h.scopedKey("security-settings")) ?: "{}")
                response.put(part, stored.opt(key) ?: JSONObject.NULL)
            }
            return response
        }

        /** Chunked attachment upload within the limits bootstrap announces. */
        @JvmStatic
        fun upload(h: ApiHandler, action: String, params: JSONObject): JSONObject {
            when (action) {
                "upload.begin" -> {
                    val size = params.getLong("size")
                    val total = h.uploads.values.sumOf { it.size.toLong() } + size
                    require(h.uploads.size < MAX_FILES) { "添付は${MAX_FILES}個までです" }
                    require(size in 0..MAX_BYTES && total <= MAX_BYTES) { "添付ファイルが大きすぎます" }
                    val handle = UUID.randomUUID().toString()
                    h.uploads[handle] = UploadData(params.getString("name"), params.optString("type", "application/octet-stream"), size.toInt())
                    return emptyResponse(h).put("handle", handle)
                }
                "upload.discard" -> {
                    h.uploads.remove(params.getString("handle"))
                    return emptyResponse(h)
                }
            }
            val upload = h.uploads[params.getString("handle")] ?: throw IllegalStateException("添付ファイルを選び直してください")
            if (action == "upload.chunk") {
                val bytes = Base64.getDecoder().decode(params.getString("data"))
                synchronized(upload) {
                    require(upload.data.size() + bytes.size <= upload.size) { "添付ファイルが大きすぎます" }
                    upload.data.write(bytes)
                }
                return emptyResponse(h).put("received", upload.data.size())
            }
            check(upload.data.size() == upload.size) { "添付ファイルを選び直してください" }
            return emptyResponse(h).put("size", upload.size)
        }

        /** Actions BridgeRequestHandler leaves (called under [mutex]). */
        @JvmStatic
        suspend fun dispatch(h: ApiHandler, action: String, params: JSONObject): JSONObject {
            if (action in commandActions || action.startsWith("folders.") || action.startsWith("webfolders.")) {
                return MailCommandRunner(action, params, h.mailbox).run()
            }
            if (action.startsWith("native.")) return withContext(Dispatchers.Main) { h.handleNative(action, params) }
            when (action) {
                "accounts.save", "accounts.preferences" -> {
                    val current = h.repository.accounts.value.firstOrNull { it.accountId == params.optString("account") }
                    if (action == "accounts.preferences") checkNotNull(current) { "メールアカウントがありません。アカウント一覧を更新してください" }
                    val json = current?.let { MailStore.toJson(it) } ?: JSONObject().put("id", UUID.randomUUID().toString())
                    for (key in listOf("email", "label", "senderName", "incoming", "outgoing", "protocol", "password")) {
                        // an empty password keeps the stored one; a new account has none, so validate sees it empty
                        if (params.has(key) && (key != "password" || current == null || params.getString(key).isNotEmpty())) json.put(key, params.getString(key))
                    }
                    // The account's mail rules (MailRules.parseRules' form) are checked by MailRules.validateRules.
                    if (params.has("filters")) json.put("filters", params.getJSONArray("filters"))
                    val account = MailUtils.applyAccountJson(MailStore.parseAccount(json), params)
                    MailRules.validateRules(with(MailUtils) { account.roleFolderName(FolderRole.INBOX) }, account.filters)?.let { throw IllegalArgumentException(it) }
                    // saveAccount applies the account rules (MailSyncAction.updateAccount) and checks a new account's connection
                    h.repository.saveAccount(account, current == null)
                    // Signed in, the accounts go to the cloud (the sync push); one that fails stays pending for the next sync.
                    if (h.accountState.stateFlow.value.token.isNotBlank()) runCatching { h.accountState.pushSync() }
                    return h.listAccounts(false)
                }
                "send" -> return h.sendMessage(params)
                "accounts.order" -> {
                    h.repository.applyAccountOrder(toStringList(params.optJSONArray("order")))
                    return h.listAccounts(false)
                }
                "settings.save" -> {
                    val editor = h.repository.prefs.edit()
                    for (key in listOf("preferHtml", "autoImages")) {
                        if (params.has(key)) editor.putBoolean(key, params.getBoolean(key))
                    }
                    if (params.has("pageSize")) editor.putInt("pageSize", normalizePageSize(params.getInt("pageSize")))
                    editor.apply()
                    // The screen's live state and its display prefs: kind 0 mode and conversations, kind 1 dark,
                    // globalNotifications, conversations, textSizeDeviceOnly, densityDeviceOnly and panelFraction.
                    for (kind in 0..1) {
                        @Suppress("UNCHECKED_CAST")
                        withContext(Dispatchers.Main, SettingsSyncLoader(params, h, null, kind) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?)
                    }
                    // Text size, density and page size: stored here, and signed in also in the cloud (mobile.display)
                    // unless kept on this device only.
                    h.accountState.applyDisplay(params, true)
                    val settings = h.settingsJson()
                    if (h.accountState.stateFlow.value.token.isNotBlank()) {
                        for (key in listOf("textSize", "density", "pageSize")) if (params.has(key) && !settings.optBoolean(key + "DeviceOnly")) h.accountState.updateSetting(key, settings.get(key))
                    }
                    return emptyResponse(h).put("settings", settings)
                }
                // The cloud contacts (CloudContactsSaveAction, BackgroundTaskLambda kinds 1 and 2) and the recipient
                // history merged with the cloud's (kind 3).
                "contacts.save" -> {
                    val extras = LinkedHashMap<String, String>()
                    params.optJSONObject("extras")?.let { for (key in it.keys()) extras[key] = it.getString(key) }
                    val save = CloudContactsSaveAction(h.accountState, params.optString("id"), params.optString("name"), params.optString("email"),
                        params.optString("reading"), extras, null)
                    return emptyResponse(h).put("contacts", withContext(Dispatchers.IO, save as suspend CoroutineScope.() -> Any?))
                }
                "contacts.delete", "contacts.import" -> {
                    val input: Any = if (action == "contacts.delete") params.getString("id") else params.getJSONArray("contacts").let { rows ->
                        (0 until rows.length()).map { i -> rows.getJSONObject(i).let { row -> row.keys().asSequence().associateWith { row.get(it) } } }
                    }
                    val task = BackgroundTaskLambda(h.accountState, input, null, if (action == "contacts.delete") 1 else 2)
                    return emptyResponse(h).put("contacts", withContext(Dispatchers.IO, task as suspend CoroutineScope.() -> Any?))
                }
                "recipients.sync" -> return emptyResponse(h).put("history", h.accountState.mergeContacts(recipientHistory(h.repository)))
            }
            error("操作を確認してください")
        }

        /** The compose form as a Draft (the attachments are the finished uploads). */
        @JvmStatic
        fun buildDraft(h: ApiHandler, params: JSONObject): Draft = Draft(
            params.optString("account"), params.optString("to"), params.optString("cc"), params.optString("bcc"),
            params.optString("subject"), params.optString("body"), params.optString("inReplyTo"),
            params.optString("references"), h.parseAttachments(params), 0L, params.optString("queueId"),
        )

        @JvmStatic
        fun draftToJson(h: ApiHandler, draft: Draft): JSONObject = JSONObject()
            .put("account", draft.accountId).put("to", draft.to).put("cc", draft.cc).put("bcc", draft.bcc)
            .put("subject", draft.subject).put("body", draft.body).put("inReplyTo", draft.inReplyTo)
            .put("references", draft.references).put("savedAt", draft.savedAt)

        /** One message with its body, for the message view (MailUtils.mailToJson's fields, folder as a page path). */
        @JvmStatic
        suspend fun messageToJson(h: ApiHandler, message: MailItem): JSONObject {
            val fields = MailUtils.mailToJson(message)
            val json = JSONObject(fields["data"] as String)
            for ((key, value) in fields) if (key != "data") json.put(key, value)
            // The page hands html to the body frame as it is: the sanitized document goes out (MailActionTask kind 2).
            if (message.hasHtml && message.html.isNotBlank()) {
                @Suppress("UNCHECKED_CAST")
                json.put("html", withContext(Dispatchers.Default, app.display.MailActionTask(message, null, 2) as suspend kotlinx.coroutines.CoroutineScope.() -> String))
            }
            return json.put("folder", MailFolderBridge.encodeFolderPath(message.folder))
                .put("unread", message.unread)
                .put("date", message.timestamp)
                .put("text", message.body)
                .put("from", if (message.sender.isBlank()) message.address else "${message.sender} <${message.address}>")
        }

        /** One list row (no body). */
        @JvmStatic
        fun sentItemToJson(h: ApiHandler, item: MailItem): JSONObject = JSONObject()
            .put("id", item.itemId).put("account", item.accountId)
            .put("folder", MailFolderBridge.encodeFolderPath(item.folder))
            .put("subject", item.subject).put("sender", item.sender).put("address", item.address)
            .put("to", item.to).put("date", item.timestamp).put("unread", item.unread)
            .put("hasAttachments", item.hasAttachments).put("label", item.label)

        /** The support request's attachments: the page's finished uploads. */
        @JvmStatic
        fun buildLogList(h: ApiHandler, params: JSONObject): List<OutgoingAttachment> = h.parseAttachments(params)

        /** Takes the accounts shared through the cloud link (merged into the local ones, CloudSync.applySync). */
        @JvmStatic
        suspend fun acceptRemoteAccounts(h: ApiHandler): JSONObject {
            h.accountState.pullSync()
            h.reloadAccounts()
            return h.listAccounts(false)
        }

        @JvmStatic
        suspend fun getSignature(h: ApiHandler, params: JSONObject): JSONObject {
            val account = h.findAccount(params)
            val message = h.mailbox.findFolderById(account, params)
            // A check kept by MailStore.saveSignatureCheck answers until its expiresAt.
            val kept = JSONObject(withContext(Dispatchers.IO) { h.repository.store.readSecure("signature-checks-" + account.accountId) } ?: "{}")
            if (JsonFilterFunction(kept, 1).invoke(message.itemId) as Boolean) return emptyResponse(h).put("signature", kept.getJSONObject(message.itemId))
            val raw = h.repository.remote().fetchRaw(account, message)
            @Suppress("UNCHECKED_CAST")
            val check = androidx.lifecycle.BackgroundTaskLambda(raw, null, 7) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?
            val signature = withContext(Dispatchers.Default, check) as JSONObject
            withContext(Dispatchers.IO) { h.repository.store.saveSignatureCheck(account, message.itemId, signature) }
            return emptyResponse(h).put("signature", signature)
        }
    }
}
