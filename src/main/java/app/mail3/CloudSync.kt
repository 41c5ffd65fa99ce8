package app.mail3

import android.net.Uri
import androidx.lifecycle.SuspendContinuation
import app.mail.store.MailStore
import java.io.ByteArrayOutputStream
import java.net.URL
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

data class AccountState(
    val email: String,
    val revision: Int,
    val lastSync: Long,
    val displayName: String,
    val microsoftAvailable: Boolean,
    val token: String = "",
)

class CloudSync(private val session: MailRepository) {
    @JvmField var state: PendingLink? = null
    @JvmField val store: MailStore = session.store
    private val mutex = Mutex()
    @JvmField val tokenCache = linkedMapOf<String, StampedKey>()
    @JvmField val lock = Any()
    /**
     * This reads the store, so it must stay declared after store.
     */
    val stateFlow = MutableStateFlow(buildSyncStatus())

    fun getCloudLink(): JSONObject = JSONObject(store.readEncrypted("cloud-link") ?: "{}")
    @get:JvmName("cloudLinkValue") val cloudLink: JSONObject get() = getCloudLink()

    fun buildSyncStatus(): AccountState {
        val link = getCloudLink()
        return AccountState(
            email = link.optString("email"),
            revision = link.optInt("revision"),
            lastSync = link.optLong("lastSync"),
            displayName = link.optString("name", link.optString("email").substringBefore("@")),
            microsoftAvailable = link.optBoolean("microsoftAvailable"),
            token = link.optString("token"))
    }

    fun saveCloudLink(value: JSONObject) {
        store.saveEncrypted("cloud-link", value.toString())
        stateFlow.value = buildSyncStatus()
    }

    // Runs the block on the IO dispatcher while holding the sync mutex.
    private suspend inline fun <T> runLocked(crossinline block: suspend CoroutineScope.() -> T): T = mutex.withLock {
        // Mutex is not reentrant, so a block must not call another runLocked method or it will
        // wait forever.
        withContext(Dispatchers.IO) { block() }
    }

    // Applies the pending link result: stores the link, and on a reset replaces accounts, contacts and display settings.
    suspend fun applyPendingLink() {
        val pending = checkNotNull(state)
        val reset = pending.replace
        val data = pending.snapshot
        // All accounts are parsed before any local data is cleared. A malformed payload therefore
        // throws while local state is still untouched.
        val accountArray = data.getJSONArray("accounts")
        val parsed = (0 until accountArray.length()).map { i ->
            val item = accountArray.getJSONObject(i)
            MailStore.parseAccount(item)
        }
        val accounts = if (reset) {
            // On a reset every account gets a fresh local id, so none collide with ids from the
            // data cleared below.
            parsed.map { account -> account.copy(accountId = UUID.randomUUID().toString()) }
        } else {
            parsed
        }
        if (reset) session.clearLocalData()
        val link = pending.identity
        link.put("microsoftAvailable", data.optBoolean("microsoftAvailable"))
        // The previous uid must be read before the new link overwrites it. Otherwise a change of
        // user could not be detected and the cloud contacts would not be cleared.
        val previousUid = getCloudLink().optString("uid")
        store.saveEncrypted("cloud-link", link.toString())
        if (!pending.replace) {
            if (previousUid != link.optString("uid")) store.saveEncrypted("cloud-contacts", "[]")
        } else {
            session.replaceAccounts(accounts)
            store.saveEncrypted("cloud-contacts", data.optJSONArray("contacts")?.toString() ?: "[]")
            data.optJSONObject("display")?.let { display -> applyDisplay(display) }
        }
        state = null
        stateFlow.value = buildSyncStatus()
    }

    // The cloud's display block (textSize, density, pageSize) into the display preferences.
    fun applyDisplay(display: JSONObject, local: Boolean = false) {
        val editor = session.prefs.edit()
        // Only the listed values are accepted, and anything else leaves the current
        // preference unchanged. A value kept on this device only takes no other device's value.
        if (listOf("small", "medium", "large").contains(display.optString("textSize")) && (local || !session.prefs.getBoolean("textSizeDeviceOnly", false))) {
            editor.putString("textSize", display.getString("textSize"))
        }
        if (listOf("small", "medium", "large").contains(display.optString("density")) && (local || !session.prefs.getBoolean("densityDeviceOnly", false))) {
            editor.putString("accountDensity", display.getString("density"))
        }
        if (listOf(50, 100, 200).contains(display.optInt("pageSize"))) {
            editor.putInt("pageSize", display.getInt("pageSize"))
        }
        // commit writes synchronously, so the settings are stored before the state flow is
        // refreshed.
        editor.commit()
    }

    /**
     * The sign-in deep link (postworksmail://auth, SuspendContinuation kind 7): the state must be the one stored in
     * "cloud-pending", and the code goes with the stored verifier to mobile.link for a token. Signing in as another
     * user than the linked one waits for the confirm dialog with the link pending (true); otherwise the link is
     * applied at once (false).
     */
    suspend fun link(uri: Uri): Boolean {
        val pending = JSONObject(store.readEncrypted("cloud-pending") ?: "{}")
        check(uri.getQueryParameter("state") == pending.optString("state"))
        // No token exists yet: the code and its verifier are traded for one unauthenticated.
        val linked = withContext(Dispatchers.IO) {
            postApi("mobile.link", JSONObject().put("code", uri.getQueryParameter("code").orEmpty()).put("verifier", pending.optString("verifier")), false)
        }
        val identity = JSONObject().put("token", linked.getString("token")).put("uid", linked.optString("uid"))
            .put("email", linked.optString("email")).put("name", linked.optString("name")).put("revision", linked.optInt("revision"))
        val previousUid = getCloudLink().optString("uid")
        val replace = previousUid.isNotBlank() && previousUid != identity.optString("uid")
        state = PendingLink(identity, linked, replace)
        if (replace) return true
        applyPendingLink()
        return false
    }

    /**
     * Applies a sync.get or mobile.accounts.delete answer (SuspendContinuation kinds 4 and 5, the pull): its revision,
     * the accounts the cloud removed (except restoreIds), the cloud's accounts merged into the local ones (a local
     * account the cloud has not seen stays) and its display block.
     */
    suspend fun applySync(remote: JSONObject, restoreIds: Set<*>) {
        saveCloudLink(getCloudLink().put("revision", remote.getInt("revision")))
        removeDeletedAccounts(remote, restoreIds.mapTo(HashSet()) { it.toString() })
        val accounts = remote.getJSONArray("accounts")
        @Suppress("UNCHECKED_CAST")
        FolderRefreshCoroutine(session, (0 until accounts.length()).map { MailStore.parseAccount(accounts.getJSONObject(it)) } as List<MailItem>).mergePending()
        remote.optJSONObject("display")?.let { display -> applyDisplay(display) }
    }

    fun postApi(
        action: String,
        body: JSONObject,
        authenticated: Boolean = true,
        tokenOverride: String? = null,
    ): JSONObject {
        // sync.get always asks the server to report Microsoft availability.
        if (action == "sync.get") body.put("microsoft", true)
        val token = if (authenticated) resolveAuthToken(tokenOverride) else ""
        val endpoint = "https://cloud.example/apps/apps/mail/api.php?action=$action"
        val connection = URL(endpoint).openConnection() as HttpsURLConnection
        try {
            connection.connectTimeout = 15_000
            connection.readTimeout = if (action == "mobile.microsoft.send") 60_000 else 30_000
            // A redirect is not followed. Its 3xx status falls outside 200..299 and ends in
            // MailStateException.
            connection.instanceFollowRedirects = false
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            attachSessionCookie(action, connection)
            if (authenticated) connection.setRequestProperty("Authorization", "Bearer $token")
            val payload = body.toString().toByteArray(Charsets.UTF_8)
            // A fixed length sends the body with a Content-Length header instead of chunked
            // encoding.
            connection.setFixedLengthStreamingMode(payload.size)
            connection.outputStream.use { it.write(payload) }
            val responseCode = connection.responseCode
            // errorStream can be null. That yields an empty body, which fails JSON parsing and
            // surfaces as the connection error.
            val stream = if (responseCode in 200..299) connection.inputStream else connection.errorStream
            // The session cookie is stored from the headers whatever the status code.
            if (action == "mobile.workspace") {
                val cookie = extractSessionCookie(connection)
                if (cookie != null) store.saveEncrypted("mobile-web-cookie", cookie)
            }
            val bytes = readResponseBytes(stream)
            val decoded = decodeResponse(bytes)
            if (responseCode !in 200..299 || !decoded.optBoolean("ok")) {
                throw MailStateException(responseCode, decoded.optString("error", "連携処理を完了できませんでした"))
            }
            // Availability is recorded only when the linked account's own token was used, not an
            // override.
            if (action == "sync.get" && tokenOverride == null) updateMicrosoftAvailability(decoded)
            return decoded
        } finally {
            connection.disconnect()
        }
    }

    private fun resolveAuthToken(tokenOverride: String?): String {
        val token = tokenOverride ?: getCloudLink().optString("token")
        if (token.isBlank()) throw IllegalArgumentException("共通アカウントにログインしてください")
        return token
    }

    private fun attachSessionCookie(action: String, connection: HttpsURLConnection) {
        if (action != "mobile.workspace") return
        val cookie = store.readEncrypted("mobile-web-cookie")
        // A stored cookie that does not match the session pattern (16 to 256 allowed characters)
        // is not sent.
        if (cookie != null && SESSION_PATTERN.matcher(cookie).matches()) connection.setRequestProperty("Cookie", cookie)
    }

    private fun extractSessionCookie(connection: HttpsURLConnection): String? {
        val headers = connection.headerFields
            .filter { (name, _) -> name != null && name.equals("Set-Cookie", ignoreCase = true) }
            .flatMap { (_, values) -> values }
        val sessionCookie = headers.firstOrNull { it.startsWith("PWM_SESSION=") } ?: return null
        // Only name=value is kept; attributes such as Path or Expires are dropped.
        return sessionCookie.substringBefore(';')
    }

    private fun readResponseBytes(source: java.io.InputStream?): ByteArray {
        return source?.use { stream ->
            val out = ByteArrayOutputStream()
            val buffer = ByteArray(8 * 1024)
            do {
                val n = stream.read(buffer)
                if (n < 0) break
                out.write(buffer, 0, n)
                // The 8 MiB limit is checked while reading, so an oversized response is rejected
                // without buffering all of it.
                if (out.size() > 8 * 1024 * 1024) throw IllegalArgumentException("共有設定が大きすぎます")
            } while (true)
            out.toByteArray()
        } ?: ByteArray(0)
    }

    private fun decodeResponse(bytes: ByteArray): JSONObject {
        if (bytes.size > 8 * 1024 * 1024) throw IllegalArgumentException("共有設定が大きすぎます")
        return try {
            JSONObject(bytes.toString(Charsets.UTF_8))
        } catch (_: Exception) {
            throw IllegalStateException("共通アカウントへ接続できませんでした。時間をおいてお試しください")
        }
    }

    private fun updateMicrosoftAvailability(decoded: JSONObject) {
        val available = decoded.optBoolean("microsoftAvailable")
        // Skips rewriting the link when nothing changed.
        if (stateFlow.value.microsoftAvailable == available) return
        saveCloudLink(getCloudLink().put("microsoftAvailable", available))
    }

    // Returns a cached Microsoft access token for the account, or requests a new one from the server.
    fun getAccessToken(account: MailAccount): String {
        // The token request runs under the lock, so concurrent callers wait for one network round
        // trip instead of each fetching a token.
        synchronized(lock) {
            require(account.isMicrosoft() && account.configurationError() == null) { "Microsoftの接続設定をご確認ください" }
            val token = getCloudLink().optString("token")
            require(token.isNotBlank()) { "共通アカウントにログインしてください" }
            // The key holds a SHA-256 hex digest of the token rather than the token itself. The
            // hex text contains no ':', so the first ':' in "digest:accountId" always separates
            // the account id, as relied on when stale accounts are removed.
            val tokenKey = MessageDigest.getInstance("SHA-256")
                .digest(token.toByteArray()).joinToString("") { "%02x".format(it) }
            val cacheKey = "$tokenKey:${account.accountId}"

            val now = System.currentTimeMillis()
            tokenCache[cacheKey]?.let { if (it.updatedAt > now) return it.label }
            // The cache keeps only live entries for the current cloud token, so entries for a
            // previous login are dropped here.
            tokenCache.entries.removeAll { (key, cached) -> !key.startsWith("$tokenKey:") || cached.updatedAt <= now }
            val body = JSONObject().put("account", account.cloudAccountId.ifBlank { account.accountId })
            val response = postApi("mobile.microsoft.token", body)
            val accessToken = response.getString("accessToken")
            val cloudExpiresAt = now + 5 * 60_000L
            // The lifetime is the server's expiry (in seconds) minus two minutes, capped at five
            // minutes from now. For example, a server expiry one hour ahead gives now + 3,480,000
            // ms, which is capped to now + 300,000 ms. An expiry less than two minutes ahead makes
            // expiresAt <= now and fails the check below.
            val expiresAt = minOf(response.getLong("expiresAt") * 1000 - 120_000, cloudExpiresAt)
            // The token goes into a header, so it must be non-blank, contain no whitespace or
            // control characters, and not be already expired.
            require(
                accessToken.isNotBlank() &&
                    accessToken.none { c -> c.isWhitespace() || c.isISOControl() } &&
                    expiresAt > now
            ) { "Microsoftへの再ログインが必要です" }
            tokenCache[cacheKey] = StampedKey(accessToken, expiresAt)
            return accessToken
        }
    }

    // Clears the pending-share marker while uploading; restores it if the upload fails.
    suspend fun uploadPendingShare() {
        val previous = store.readEncrypted("cloud-pending-share")
        // Clearing the marker first keeps a second sync from starting the same upload. If the
        // upload fails, the marker is restored, and a missing previous value becomes "0".
        store.saveEncrypted("cloud-pending-share", "0")
        try {
            // The share upload is the sync push (SuspendContinuation kind 5), which sets the marker again while it runs.
            unlinkAccounts(emptySet())
        } catch (e: Exception) {
            store.saveEncrypted("cloud-pending-share", previous ?: "0")
            throw e
        }
    }

    // Removes local accounts that the server reports as removed and drops their cached tokens.
    suspend fun removeDeletedAccounts(remote: JSONObject, protectedIds: Set<String>) {
        val removedArray = remote.optJSONArray("removedAccounts") ?: return
        val removed = (0 until removedArray.length()).map { i ->
            val item = removedArray.getJSONObject(i)
            AccountRef(item.getString("id"), item.getString("emailHash"))
        }
        val remoteArray = remote.optJSONArray("accounts") ?: JSONArray()
        val remoteIds = (0 until remoteArray.length()).map { i -> remoteArray.getJSONObject(i).getString("id") }.toSet()
        val local = session.accounts.value
        val removedIds = removed.map { it.id }.toSet()
        // An account is stale only if it is not protected and not listed as remote, and either its
        // local id or its non-blank cloudAccountId appears among the removed ids.
        val staleIds = local.filter { account ->
            val cloudId = account.cloudAccountId
            account.accountId !in protectedIds && cloudId !in remoteIds &&
                (account.accountId in removedIds || cloudId.isNotBlank() && cloudId in removedIds)
        }.map { it.accountId }.toSet()
        session.removeAccounts(staleIds, stateFlow.value.email)
        synchronized(lock) {
            tokenCache.keys.removeAll { key -> key.substringAfter(':') in staleIds }
        }
    }

    suspend fun syncIfLinked() {
        // Nothing is synced while unlinked or with cloud sync disabled.
        if (stateFlow.value.email.isBlank() || !session.isCloudSyncEnabled()) return
        flushAccountOrder()
        val uid = getCloudLink().optString("uid")
        // A share upload is pending when the marker holds the linked user's id.
        val sharePending = uid.isNotBlank() && store.readEncrypted("cloud-pending-share") == getCloudLink().optString("uid")
        runCloudSync(sharePending, { stateFlow.value = buildSyncStatus() }, { uploadPendingShare() }, { pullSync() })
        flushAccountOrder()
    }

    // A pending share upload runs in place of the pull; the state is refreshed after either.
    private suspend fun runCloudSync(sharePending: Boolean, refresh: () -> Unit, upload: suspend () -> Unit, pull: suspend () -> Unit) {
        if (sharePending) upload() else pull()
        refresh()
    }

    suspend fun pushSync() {
        runLocked { session.pushCloudState() }
    }

    suspend fun pullSync() {
        runLocked { session.pullCloudState() }
    }

    suspend fun uploadAccount(account: MailAccount) {
        runLocked { session.uploadCloudAccount(account) }
    }

    suspend fun fetchShared(key: String): JSONArray = runLocked { session.loadSharedItems(key) }

    suspend fun checkWorkspace(): Boolean = runLocked { session.hasCloudWorkspace() }

    suspend fun importFrom(uri: Uri): Boolean = runLocked { session.importCloudBackup(uri) }

    // Sends the locally stored account order to the server once the accounts are known there.
    suspend fun flushAccountOrder() {
        // The pending order is kept per linked uid.
        val key = "cloud-account-order-pending-" + getCloudLink().optString("uid")
        val pendingOrder = store.readEncrypted(key)?.takeIf { it.isNotBlank() } ?: return
        val orderArray = JSONArray(pendingOrder)
        val emails = (0 until orderArray.length()).map { orderArray.getString(it) }
        // The lock is released between loading accounts and sending the order, so another locked
        // call can run in between.
        val remote = runLocked { session.loadCloudAccounts() }
        val remoteAccounts = (0 until remote.length()).map { remote.getJSONObject(it) }
        val idsByEmail = remoteAccounts.associate { it.getString("email").lowercase(Locale.ROOT) to it.getString("id") }
        // Emails with no remote account are skipped, and the remaining order is still sent.
        val orderedIds = emails.mapNotNull { idsByEmail[it] }
        if (orderedIds.isNotEmpty()) {
            callApi("accounts.order", JSONObject().put("order", JSONArray(orderedIds)))
        }
        // The marker is cleared only when every account matched and it was not changed meanwhile.
        if (orderedIds.size == emails.size && store.readEncrypted(key) == pendingOrder) {
            store.saveEncrypted(key, "")
        }
    }

    suspend fun uploadItems(items: ArrayList<String>): JSONArray = runLocked { session.uploadSharedItems(items) }

    suspend fun fetchRevision(): Int = runLocked {
        postApi("sync.get", JSONObject()).getInt("revision")
    }

    suspend fun unlinkAccounts(ids: Set<String>) {
        runLocked { session.unlinkCloudAccounts(ids) }
    }

    suspend fun mergeContacts(contacts: JSONArray): JSONArray = runLocked { session.mergeCloudContacts(contacts) }

    suspend fun sendMail(
        from: String,
        to: String,
        subject: String,
        body: String,
        attachments: LinkedHashMap<String, String>,
    ): JSONArray = runLocked { session.sendViaCloud(from, to, subject, body, attachments) }

    suspend fun updateSetting(key: String, value: Any?) {
        runLocked { session.putCloudSetting(key, value) }
    }

    suspend fun pushAccounts(payload: JSONObject, accounts: ArrayList<MailAccount>): JSONObject =
        runLocked { session.pushCloudAccounts(payload, accounts) }

    suspend fun callApi(action: String, body: JSONObject): JSONObject = runLocked { postApi(action, body) }

    // The page bridge's calls (ApiHandler.getHistory).
    fun session(): StateFlow<AccountState> = stateFlow

    suspend fun request(action: String, params: JSONObject): JSONObject = callApi(action, params)

    suspend fun sendJson(endpoint: String, payload: JSONObject): JSONObject = callApi(endpoint, payload)

    suspend fun isMicrosoftConnected(): Boolean = runLocked { stateFlow.value.microsoftAvailable }

    // The support request goes to the support upload (sendSupportRequest) with the page's attachments.
    suspend fun sendSupport(params: JSONObject, attachments: List<OutgoingAttachment>): JSONObject = runLocked {
        sendSupportRequest(params, attachments)
    }

    // settings.get while signed in: the account sync, which takes the cloud's display block too.
    suspend fun syncSettings() = syncIfLinked()

    // A signed-in account delete: SuspendContinuation kind 4 (mobile.accounts.delete, then the local removal).
    suspend fun deleteAccount(account: MailAccount) {
        runLocked { (SuspendContinuation(this@CloudSync, account, null, 4) as suspend CoroutineScope.() -> Any?)(this) }
    }

    // Signs out (RevokeContinuation variant 1): mobile.revoke, then the token cache, link, contacts, pending sign-in and
    // web cookie are cleared.
    suspend fun logout() {
        runLocked { (RevokeContinuation(this@CloudSync, null, 1) as suspend CoroutineScope.() -> Any?)(this) }
    }

    // The repository the suspend bodies of SuspendContinuation kinds 4 and 5 work on.
    val repository: AccountStore get() = session as AccountStore

    companion object {
        // The Java callers' form of postApi with its defaults (mask bit 8: no token override).
        @JvmStatic fun postApi(cs: CloudSync, action: String, body: JSONObject, token: String?, mask: Int): JSONObject =
            cs.postApi(action, body, true, if (mask and 8 != 0) null else token)
        @JvmStatic fun request(cs: CloudSync, action: String, body: JSONObject, token: String?, mask: Int): JSONObject = postApi(cs, action, body, token, mask)
    }
}

data class AccountRef(val id: String, val emailHash: String)

private val SESSION_PATTERN = Pattern.compile("^PWM_SESSION=[A-Za-z0-9,-]{16,256}$")
