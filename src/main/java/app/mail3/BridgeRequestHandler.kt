/*
 * Routes one bridge request, given as an action string plus JSON parameters, to the matching work
 * and returns a JSON response. Before dispatching, it rejects oversized parameters, connects the
 * repository when its state flag is false, and refreshes the mailbox for folder and account
 * actions. Each branch either delegates to ApiHandler helpers or builds a reply that starts from
 * ApiHandler.emptyResponse, using the repository storage as a cache for attachments, headers,
 * draft attachment names, the avatar and the link-confirmation flag. Trash, account deletion,
 * profile data deletion and every unlisted action run while holding handler.mutex, and native UI
 * actions switch to the main dispatcher. A non-blank handler.nativeWarning is added to the result
 * last.
 */
package app.mail3

import android.graphics.Bitmap
import jp.ellatro.mail.lite.MailApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.regex.Pattern

/**
 * Each instance handles a single action, and run is expected to be called once on it.
 */
class BridgeRequestHandler(private val action: String, private val handler: ApiHandler, private val params: JSONObject) {
    suspend fun run(): JSONObject {
        val str = params.toString()
        // Requests larger than 2 MiB are rejected
        if (str.toByteArray(Charsets.UTF_8).size > 2097152) {
            throw IllegalArgumentException("\u64cd\u4f5c\u5185\u5bb9\u304c\u5927\u304d\u3059\u304e\u307e\u3059")
        }
        // Connecting first means every branch below can assume the repository has been asked to
        // connect; when the state flag is already true, nothing is done.
        if (!ApiHandler.getRepository(handler).state().value) {
            ApiHandler.getRepository(handler).connect()
        }
        // Folder and webfolder actions, plus saving, preferences or deleting an account, see a
        // freshly refreshed mailbox before their branch runs, so accounts.delete also refreshes
        // before taking the mutex.
        if (action.startsWith("folders.")
            || action.startsWith("webfolders.")
            || setOf("accounts.save", "accounts.preferences", "accounts.delete").contains(action)
        ) {
            ApiHandler.getMailbox(handler).refresh()
        }
        val result: JSONObject = when (this.action) {
            "passkey.remove",
            "profile.settings.begin",
            "profile.settings.avatar",
            "profile.settings.cancel",
            "profile.settings.finish" -> ApiHandler.getHistory(handler).request(action, params)
            "message.signature" -> ApiHandler.getSignature(handler, params)
            "bootstrap" -> {
                // The bootstrap reply gathers in one object the user, all accounts, settings,
                // contacts, fixed version strings, attachment limits and the native state.
                val response = ApiHandler.emptyResponse(handler)
                    .put("microsoftAvailable", ApiHandler.getHistory(handler).session().value.microsoftAvailable)
                    .put("user", ApiHandler.getAccountInfo(handler))
                // Accounts are read from the repository's current list value at this moment, so a
                // later change is not reflected in this reply.
                val accounts = ApiHandler.getRepository(handler).accounts().value.map { handler.accountToJson(it) }
                response.put("accounts", JSONArray(accounts))
                    .put("settings", handler.settingsJson())
                    .put("contacts", ApiHandler.getContacts(handler))
                    .put("version", "0.4.61")
                    .put("nativeVersion", "0.4.109")
                    .put(
                        "attachmentLimits",
                        JSONObject().put("maxFiles", 10)
                            .put("maxFileBytes", 20971520)
                            .put("maxTotalBytes", 20971520)
                    )
                    .put("native", handler.nativeState())
            }
            "attachment" -> {
                // Both the account and the message are resolved from the request parameters;
                // loadMessage supplies the stored copy when there is one, and otherwise the
                // located message is used.
                val account = ApiHandler.getMailbox(handler).findAccountByName(params)
                val message = ApiHandler.getRepository(handler)
                    .loadMessage(ApiHandler.getMailbox(handler).findFolderById(account, params).itemId)
                    ?: ApiHandler.getMailbox(handler).findFolderById(account, params)
                // singleOrNull yields null both when no part and when more than one part has the
                // requested id, so either case throws; the part id is compared exactly.
                val part = message.attachments.singleOrNull { it.partId == params.optString("part") }
                    ?: throw IllegalStateException("\u6dfb\u4ed8\u30d5\u30a1\u30a4\u30eb\u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3002\u30e1\u30fc\u30eb\u3092\u958b\u304d\u76f4\u3057\u3066\u304f\u3060\u3055\u3044")
                // Prefer a shared copy stored on the device, otherwise download the part
                val data = ApiHandler.getRepository(handler).storage()
                    .read("shared-file-" + ApiHandler.sha256Hex(message.itemId + "/" + part.partId))
                    ?.takeIf { !it.isBlank() }
                    ?: run {
                        // Downloaded bytes are Base64-encoded so the reply holds the same text
                        // form as the stored shared copy.
                        val encoder = Base64.getEncoder()
                        encoder.encodeToString(
                            ApiHandler.getRepository(handler).remote().downloadAttachment(account, message, part)
                        )
                    }
                ApiHandler.emptyResponse(handler).put("name", part.name).put("mime", part.mimeType).put("data", data)
            }
            "trash.plan", "trash.commit" -> handler.mutex.withLock {
                // The purge runs under handler.mutex, so plan and commit never overlap each other
                // or any other locked action; a Mutex is not reentrant, so code inside must not
                // take it again.
                ApiHandler.getTrash(handler).handlePurge(action, params)
            }
            "native.passkey",
            "native.deviceContact",
            "native.battery",
            "native.update",
            "native.register",
            "native.openLink",
            "native.homeIcon",
            "native.deviceContactSave",
            "native.feedback",
            "native.testSound",
            "native.previewPdf",
            "native.login",
            "native.sound",
            "native.download" -> withContext(Dispatchers.Main) { handler.handleNative(action, params) }
            "native.reconnect" -> {
                // Reconnect runs unconditionally, even though the repository was already connected
                // above when its state was false.
                ApiHandler.getRepository(handler).reconnect()
                ApiHandler.emptyResponse(handler)
            }
            "security.sender.get",
            "security.feedback.get",
            "security.save",
            "security.contact.get",
            "security.get",
            "security.sender.save",
            "security.feedback.save",
            "security.contact.save" -> ApiHandler.security(handler, action, params)
            "support.send" -> ApiHandler.getHistory(handler).sendSupport(params, ApiHandler.buildLogList(handler, params))
            "draft.load" -> {
                val response = ApiHandler.emptyResponse(handler)
                // Reading the stored draft happens on the IO dispatcher; the rest of the branch
                // continues on the caller's context.
                val draft = withContext(Dispatchers.IO) { ApiHandler.getRepository(handler).readDraft() }
                // A draft is returned only when isDraftModified holds; otherwise "draft" is JSON
                // null. JSONArray throws if the stored names are not a valid array.
                val value: Any = draft?.takeIf { isDraftModified(it) }?.let {
                    // The stored attachment names string is parsed into a JSONArray, with "[]"
                    // used when nothing is stored.
                    ApiHandler.draftToJson(handler, it).put(
                        "attachmentNames",
                        JSONArray(ApiHandler.getRepository(handler).storage().read("shared-draft-files") ?: "[]")
                    )
                } ?: JSONObject.NULL
                response.put("draft", value)
            }
            "draft.save" -> {
                // A draft that isDraftModified rejects is neither saved nor has its names written,
                // but the reply is still an empty success.
                val draft = ApiHandler.buildDraft(handler, params)
                if (isDraftModified(draft)) {
                    // The saved copy is stamped with the current wall-clock time in milliseconds;
                    // then the attachment names are written, defaulting to an empty array when the
                    // parameter is missing.
                    ApiHandler.getRepository(handler).saveDraft(Draft.withSavedAt(draft, System.currentTimeMillis()))
                    ApiHandler.getRepository(handler).storage()
                        .write("shared-draft-files", (params.optJSONArray("attachmentNames") ?: JSONArray()).toString())
                }
                ApiHandler.emptyResponse(handler)
            }
            "logout" -> {
                ApiHandler.getHistory(handler).logout()
                ApiHandler.emptyResponse(handler)
            }
            "native.logoutExit" -> {
                // Logout finishes before the exit step, which then runs on the main dispatcher,
                // and its return value becomes the response.
                ApiHandler.getHistory(handler).logout()
                withContext(Dispatchers.Main) { handler.exitAfterLogout(params) }
            }
            "draft.clear" -> {
                // Clearing saves an empty Draft and resets the stored names to "[]", leaving both
                // in the same state draft.load reads.
                ApiHandler.getRepository(handler).saveDraft(Draft())
                ApiHandler.getRepository(handler).storage().write("shared-draft-files", "[]")
                ApiHandler.emptyResponse(handler)
            }
            "messages" -> ApiHandler.getMessages(handler, params)
            "upload.begin", "upload.chunk", "upload.finish", "upload.discard" -> ApiHandler.upload(handler, action, params)
            "profile" -> {
                // With a blank session token, the reply is built locally with the account info and
                // an empty passkey list, and no request is made.
                if (ApiHandler.getHistory(handler).session().value.token.isBlank()) {
                    ApiHandler.emptyResponse(handler).put("user", ApiHandler.getAccountInfo(handler))
                        .put("passkeys", JSONArray())
                } else {
                    // When signed in, the remote response is returned unchanged; if it carries a
                    // user object, its avatar string is cached, and an absent avatar is stored as
                    // an empty string by optString.
                    val response = ApiHandler.getHistory(handler).request("profile", params)
                    val user = response.optJSONObject("user")
                    if (user != null) {
                        ApiHandler.getRepository(handler).storage().write("shared-profile-avatar", user.optString("avatar"))
                    }
                    response
                }
            }
            "links.settings.get", "links.settings.save" -> {
                // The value is resolved in order: remote answer, then the saved parameter, then
                // the stored flag, with true as the default.
                var enabled = true
                val save = action.endsWith("save")
                // A save must carry a real JSON boolean; a string such as "true" fails this check.
                if (save && params.opt("enabled") !is Boolean) {
                    throw IllegalArgumentException("\u30ea\u30f3\u30af\u5148\u78ba\u8a8d\u306eON/OFF\u3092\u3054\u78ba\u8a8d\u304f\u3060\u3055\u3044")
                }
                val signedOut = ApiHandler.getHistory(handler).session().value.token.isBlank()
                // A signed-in save needs the network, but a signed-out save is kept only locally.
                if (save && !signedOut && !ApiHandler.getRepository(handler).isOnline()) {
                    throw IllegalArgumentException("\u5171\u6709\u8a2d\u5b9a\u306e\u4fdd\u5b58\u306b\u306f\u901a\u4fe1\u304c\u5fc5\u8981\u3067\u3059")
                }
                val remote: JSONObject? = if (!signedOut && ApiHandler.getRepository(handler).isOnline()) {
                    ApiHandler.getHistory(handler).request(action, params)
                } else {
                    null
                }
                if (remote != null) {
                    // For example, a signed-in online get takes the server's "enabled", while a
                    // signed-out get with "false" stored resolves to false.
                    enabled = remote.getBoolean("enabled")
                } else if (save) {
                    enabled = params.getBoolean("enabled")
                } else if (ApiHandler.getRepository(handler).storage().read(handler.scopedKey("link-confirmation")) == "false") {
                    enabled = false
                }
                // The resolved value is always written back under the scoped key, so even a plain
                // get refreshes the local copy.
                ApiHandler.getRepository(handler).storage().write(handler.scopedKey("link-confirmation"), enabled.toString())
                ApiHandler.emptyResponse(handler).put("enabled", enabled)
            }
            "search.folders", "messages.search" -> ApiHandler.search(handler, action, params)
            "message.signature.cancel" -> {
                ApiHandler.getRepository(handler).remote().cancelSignature()
                ApiHandler.emptyResponse(handler)
            }
            "accounts.list" -> handler.listAccounts(false)
            "native.accounts.refresh" -> handler.listAccounts(false)
            "message.headers" -> {
                // The headers are looked up in order: the raw headers stored on the message, then
                // the storage cache, then a remote fetch.
                val account = ApiHandler.getMailbox(handler).findAccountByName(params)
                val message = ApiHandler.getRepository(handler)
                    .loadMessage(ApiHandler.getMailbox(handler).findFolderById(account, params).itemId)
                    ?: ApiHandler.getMailbox(handler).findFolderById(account, params)
                val cacheKey = "shared-headers-" + ApiHandler.sha256Hex(message.itemId)
                // The text is cut at the first blank line, trying CRLF and then LF: "A:
                // 1\r\n\r\nbody" becomes "A: 1"; if no blank line is found, the whole string is
                // kept.
                var parsed: String? = message.rawHeaders.substringBefore("\r\n\r\n").substringBefore("\n\n")
                // Blank raw headers give null, so the lookup falls through to the cache instead of
                // returning an empty string.
                if (message.rawHeaders.isBlank()) {
                    parsed = null
                }
                val stored = ApiHandler.getRepository(handler).storage().read(cacheKey)
                val headers: String = parsed ?: stored
                    ?: if (!ApiHandler.getRepository(handler).isOnline() || message.folder.startsWith("local:")) {
                        ""
                    } else {
                        ApiHandler.getRepository(handler).remote().fetchHeaders(account, message)
                    }
                // Only non-blank headers are cached, so an empty result is retried on the next
                // request.
                if (!headers.isBlank()) {
                    ApiHandler.getRepository(handler).storage().write(cacheKey, headers)
                }
                ApiHandler.emptyResponse(handler).put("headers", headers)
            }
            "accounts.delete" -> handler.mutex.withLock {
                // Deletion requires an explicit confirmed flag, and the email in the request must
                // match the resolved account ignoring case, so the request cannot act on a
                // different account than the one the user confirmed.
                if (!params.optBoolean("confirmed")) {
                    throw IllegalArgumentException("\u30e1\u30fc\u30eb\u30a2\u30ab\u30a6\u30f3\u30c8\u524a\u9664\u306e\u78ba\u8a8d\u304c\u5fc5\u8981\u3067\u3059")
                }
                val account = ApiHandler.getMailbox(handler).findAccountByName(params)
                if (!params.optString("email").equals(account.email, ignoreCase = true)) {
                    throw IllegalArgumentException("\u524a\u9664\u5bfe\u8c61\u304c\u5909\u308f\u3063\u3066\u3044\u307e\u3059")
                }
                // A signed-in user deletes the account through the history service; a signed-out
                // user removes it only from the local repository.
                if (!ApiHandler.getHistory(handler).session().value.token.isBlank()) {
                    ApiHandler.getHistory(handler).deleteAccount(account)
                } else {
                    ApiHandler.getRepository(handler).removeAccounts(setOf(account.accountId), "")
                }
                // Accounts are reloaded before the list is read, so the reply reflects the
                // deletion.
                handler.reloadAccounts()
                val accounts = ApiHandler.getRepository(handler).accounts().value.map { handler.accountToJson(it) }
                ApiHandler.emptyResponse(handler).put("accounts", JSONArray(accounts))
            }
            "message.replyTo" -> {
                val account = ApiHandler.getMailbox(handler).findAccountByName(params)
                val message = ApiHandler.getMailbox(handler).findFolderById(account, params)
                val replyTo = ApiHandler.getRepository(handler).replyTarget(message)
                ApiHandler.emptyResponse(handler).put("replyTo", replyTo)
            }
            "settings.get" -> {
                // Settings are synced from the server only when signed in and online; otherwise
                // the local settings are returned.
                if (!ApiHandler.getHistory(handler).session().value.token.isBlank() && ApiHandler.getRepository(handler).isOnline()) {
                    ApiHandler.getHistory(handler).syncSettings()
                }
                @Suppress("UNCHECKED_CAST")
                withContext(Dispatchers.Main, app.display.MailActionTask(handler, null, 3) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?)
                ApiHandler.emptyResponse(handler).put("settings", handler.settingsJson())
            }
            "native.updateInfo" -> ApiHandler.emptyResponse(handler).put("update", withContext(Dispatchers.IO) { MailUtils.fetchUpdateInfo() })
            "message.security" -> {
                val account = ApiHandler.getMailbox(handler).findAccountByName(params)
                val message = ApiHandler.getMailbox(handler).findFolderById(account, params)
                // The security evaluation prefers the stored copy and falls back to the located
                // message.
                val cached = ApiHandler.getRepository(handler).loadMessage(message.itemId)
                val security = handler.evaluateSecurity(cached ?: message)
                ApiHandler.emptyResponse(handler).put("security", security)
                    .put("securitySettings", handler.securitySettings())
            }
            "sender.icon" -> {
                val domain = params.optString("domain")
                // require throws IllegalArgumentException for an empty domain, one longer than 253
                // characters, or one with characters other than letters, digits, dots and hyphens;
                // "mail.example.com" passes, "a/b" does not.
                require(Pattern.compile("^[A-Za-z0-9.-]{1,253}$").matcher(domain).matches())
                val icons = (ApiHandler.getContext(handler).applicationContext as MailApp).iconLoader.value as ImageStore
                // When no bitmap is loaded, the reply carries JSON null; otherwise it carries an
                // object holding a PNG data URL.
                val bitmap = icons.load("icon@$domain", true)
                val dataUrl: String? = bitmap?.let { icon ->
                    ByteArrayOutputStream().use { stream ->
                        icon.compress(Bitmap.CompressFormat.PNG, 100, stream)
                        "data:image/png;base64," + Base64.getEncoder().encodeToString(stream.toByteArray())
                    }
                }
                ApiHandler.emptyResponse(handler).put("icon", dataUrl?.let { JSONObject().put("data", it) } ?: JSONObject.NULL)
            }
            "message" -> {
                val account = ApiHandler.getMailbox(handler).findAccountByName(params)
                var message = ApiHandler.getMailbox(handler).findFolderById(account, params)
                // null keeps the stored charset, "" lets the server detect it
                val charset: String? = if (params.has("charset")) {
                    val requested = params.getString("charset")
                    // "auto" gives an empty charset, any casing of Shift_JIS maps to windows-31j,
                    // and other names must match a CHARSETS key ignoring case, taking that key's
                    // spelling; an unknown name throws.
                    if (requested == "auto") {
                        ""
                    } else if (!requested.equals("Shift_JIS", ignoreCase = true)) {
                        CharsetDetector.CHARSETS.keys.firstOrNull { it.equals(requested, ignoreCase = true) }
                            ?: throw IllegalStateException("\u6587\u5b57\u30b3\u30fc\u30c9\u3092\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044")
                    } else {
                        "windows-31j"
                    }
                } else {
                    null
                }
                if (ApiHandler.getRepository(handler).isOnline()) {
                    // Online, the body is fetched with the requested charset, or with the
                    // message's own override when none was requested; a remote message still
                    // lacking the full body is then completed.
                    message = ApiHandler.getRepository(handler).fetchBody(message, charset ?: message.charsetOverride)
                    if (message.needsFullBody() && !message.isLocal()) {
                        message = ApiHandler.getRepository(handler).completeBody(message)
                    }
                } else {
                    // Offline, only a stored copy can be shown; if it has no cached body, the
                    // check below throws.
                    message = ApiHandler.getRepository(handler).loadMessage(message.itemId) ?: message
                }
                if (!message.bodyCached) {
                    throw IllegalArgumentException("\u3053\u306e\u30e1\u30fc\u30eb\u306e\u672c\u6587\u306f\u307e\u3060\u7aef\u672b\u306b\u4fdd\u5b58\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002\u901a\u4fe1\u3067\u304d\u308b\u72b6\u614b\u3067\u958b\u3044\u3066\u304f\u3060\u3055\u3044")
                }
                // The body frame asks for this message's inline images (AssetWebViewClient).
                handler.cloudStorage.selectedMessage.value = message
                val response = ApiHandler.emptyResponse(handler)
                response.put("message", ApiHandler.messageToJson(handler, message))
            }
            "sent.history" -> {
                val response = ApiHandler.emptyResponse(handler)
                // Only local sent items for the requested account are listed, newest first, and
                // next is always null, so the list has no paging.
                val sent = ApiHandler.getRepository(handler).messages().value
                    .filter { it.account == params.optString("account") && it.folder == "local:\u9001\u4fe1\u6e08\u307f" }
                    .sortedByDescending { it.date }
                response.put("messages", JSONArray(sent.map { ApiHandler.sentItemToJson(handler, it) }))
                    .put("next", JSONObject.NULL)
            }
            "native.accounts.acceptRemote" -> {
                // Remote accounts are imported only when the request carries an explicit confirmed
                // flag.
                if (!params.optBoolean("confirmed")) {
                    throw IllegalArgumentException("\u5171\u6709\u8a2d\u5b9a\u306e\u53d6\u308a\u8fbc\u307f\u3092\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044")
                }
                ApiHandler.acceptRemoteAccounts(handler)
            }
            "recipients.history" -> ApiHandler.getRecipientHistory(handler)
            "native.state" -> ApiHandler.emptyResponse(handler).put("native", handler.nativeState())
            "native.receiveMonitor" -> {
                // The user turns the receive monitor on or off; start leaves it off when it may not notify.
                withContext(Dispatchers.Main) {
                    // A missing enabled flag counts as false and stops the monitor.
                    if (params.optBoolean("enabled")) ReceiveMonitor.start(ApiHandler.getContext(handler))
                    else ReceiveMonitor.stop(ApiHandler.getContext(handler))
                }
                // The reply returns the native state read after the start or stop call.
                ApiHandler.emptyResponse(handler).put("native", handler.nativeState())
            }
            "profile.settings.delete" -> handler.mutex.withLock {
                // DataCleaner receives the confirmed flag and two callbacks, the remote request
                // and an account reload; the whole call holds the mutex.
                DataCleaner.clearAllData(
                    params.optBoolean("confirmed"),
                    { ApiHandler.getHistory(handler).request(action, params) },
                    { handler.reloadAccounts() }
                )
                ApiHandler.emptyResponse(handler)
            }
            "messages.preview" -> {
                val account = ApiHandler.getMailbox(handler).findAccountByName(params)
                val attachmentHints = JSONObject()
                val signatureHints = JSONObject()
                val previews = JSONObject()
                val security = JSONObject()
                val securitySettings = handler.securitySettings()
                // Only the first four requested ids are previewed
                for (id in ApiHandler.toStringList(params.optJSONArray("ids")).take(4)) {
                    // Each id gets a copy of the parameters with its own "id", so the caller's
                    // params object is never changed.
                    val request = JSONObject(params.toString()).put("id", id)
                    var message = ApiHandler.getMailbox(handler).findFolderById(account, request)
                    val cached = ApiHandler.getRepository(handler).loadMessage(message.itemId)
                    if (cached != null) {
                        message = cached
                    }
                    // For example, a cached message whose only attachment is a signature gives a
                    // signature hint of true and an attachment hint of false.
                    signatureHints.put(id, message.attachments.any { isSignatureAttachment(it.name, it.mimeType) })
                    // An uncached body with no attachment list falls back to the message's
                    // hasAttachments flag.
                    val hasAttachments = if (!message.bodyCached && message.attachments.isEmpty()) {
                        message.hasAttachments
                    } else {
                        message.attachments.any { !isSignatureAttachment(it.name, it.mimeType) }
                    }
                    attachmentHints.put(id, hasAttachments)
                    // Runs of whitespace become single spaces before the text is cut to 300
                    // characters.
                    val text = ApiHandler.getWhitespaceRegex(handler).replace(message.text, " ")
                    previews.put(id, text.take(300))
                    // Security is evaluated only when protection or marketing warnings are
                    // enabled; otherwise the security map stays empty.
                    if (!securitySettings.optBoolean("enabled") && !securitySettings.optBoolean("marketingWarnings")) {
                        continue
                    }
                    security.put(id, handler.evaluateSecurity(message))
                }
                ApiHandler.emptyResponse(handler)
                    .put("attachmentHints", attachmentHints)
                    .put("signatureHints", signatureHints)
                    .put("previews", previews)
                    .put("security", security)
                    .put("securitySettings", handler.securitySettings())
            }
            else -> handler.mutex.withLock {
                // Any action not listed above goes to ApiHandler.dispatch under the mutex.
                ApiHandler.dispatch(handler, action, params)
            }
        }
        // The warning is added to whatever object the branch returned, including one built by a
        // helper, since put changes that object.
        if (!handler.nativeWarning.isBlank()) {
            result.put("nativeWarning", handler.nativeWarning)
        }
        return result
    }
}
