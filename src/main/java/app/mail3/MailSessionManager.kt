package app.mail3

import jakarta.mail.Folder
import jakarta.mail.Message
import jakarta.mail.Multipart
import jakarta.mail.Part
import jakarta.mail.Session
import jakarta.mail.Store
import jakarta.mail.Transport
import jakarta.mail.internet.MimeMessage
import java.util.Properties
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import org.eclipse.angus.mail.imap.IMAPFolder
import org.jsoup.Jsoup

/**
 * Opens IMAP/POP3 stores and SMTP transports for an Account and runs mail work in guarded
 * sessions. passwordProvider gives the secret for a login (ItemResolver kind 1: the Microsoft
 * access token or the account password); scope sends a Microsoft account's raw message through
 * the cloud API (null when that link is unavailable).
 */
class MailSessionManager(
    passwordProvider: ((Account) -> String)? = null,
    @JvmField val scope: (suspend (Account, Draft, ByteArray) -> Unit)? = null,
) {
    private val passwordProvider: (Account) -> String = passwordProvider ?: { it.password }

    /** R8's default constructor (DefaultValueSupplier kind 6): a null argument takes its default. */
    @Suppress("UNCHECKED_CAST")
    constructor(passwordProvider: Any?, scope: Any?, @Suppress("UNUSED_PARAMETER") mask: Int) :
        this(passwordProvider as ((Account) -> String)?, scope as (suspend (Account, Draft, ByteArray) -> Unit)?)

    /** Running sessions by account id; AccountCleanup completes one when its account is deleted. */
    @JvmField val listeners = ConcurrentHashMap<String, CancelableCallback>()

    /** Ids of deleted accounts (AccountCleanup adds them); no new session starts for them. */
    @JvmField val pendingKeys: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val deletedAccountIds: Set<String> get() = pendingKeys

    /** Runs the 45 s session watchdogs of sendWithTimeout. */
    val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "mail-session-watchdog").apply { isDaemon = true }
    }

    /** Session properties for protocol name (imap, imaps, pop3, pop3s, smtp, smtps). */
    fun buildProperties(protocol: String, security: SecurityMode): Properties {
        val props = Properties()
        props.setProperty("mail.$protocol.connectiontimeout", "30000")
        props.setProperty("mail.$protocol.timeout", "60000")
        // STARTTLS upgrades the plain connection and must succeed; TLS is chosen by the "s" name.
        if (security == SecurityMode.STARTTLS) {
            props.setProperty("mail.$protocol.starttls.enable", "true")
            props.setProperty("mail.$protocol.starttls.required", "true")
        }
        return props
    }

    // Microsoft accounts, or accounts with a blank username, log in with the email address.
    private fun loginName(account: Account): String =
        if (account.isMicrosoft() || account.username.isBlank()) account.email else account.username

    /** Opens and connects the account's IMAP or POP3 store; the caller closes it. */
    fun connectStore(account: Account): Store {
        val base = if (account.protocol == ProtocolType.POP3) "pop3" else "imap"
        val protocol = if (account.receiveSecurity == SecurityMode.TLS) base + "s" else base
        val props = buildProperties(protocol, account.receiveSecurity)
        with(MailUtils) { account.applyOAuthProps(protocol, props) }
        val store = Session.getInstance(props).getStore(protocol)
        store.connect(account.incoming, account.receivePort, loginName(account), passwordProvider(account))
        return store
    }

    /** Opens and connects the account's SMTP transport; blank SMTP credentials reuse the receive login. */
    fun connectTransport(account: Account): Transport {
        val protocol = if (account.sendSecurity == SecurityMode.TLS) "smtps" else "smtp"
        val props = buildProperties(protocol, account.sendSecurity)
        props.setProperty("mail.$protocol.auth", "true")
        with(MailUtils) { account.applyOAuthProps(protocol, props) }
        val transport = Session.getInstance(props).getTransport(protocol)
        val user = account.smtpUsername.ifBlank { loginName(account) }
        val password = account.smtpPassword.ifBlank { passwordProvider(account) }
        transport.connect(account.outgoing, account.sendPort, user, password)
        return transport
    }

    /** The account's configured sent folder on an IMAP store. */
    fun resolveSentFolder(store: Store, account: Account): Folder {
        require(account.protocol == ProtocolType.IMAP && account.sentFolder.isNotBlank())
        val folder = store.getFolder(account.sentFolder)
        check(folder.exists() && (folder.type and Folder.HOLDS_MESSAGES) != 0) { "送信済みフォルダーが見つかりません" }
        return folder
    }

    /**
     * Fills the sent, trash, drafts, junk and archive folders from the server's special-use
     * attributes. A configured folder is kept unless overwrite is set.
     */
    fun autoDetectFolders(store: Store, account: Account, overwrite: Boolean): Account {
        val found = HashMap<String, String>()
        for (folder in store.defaultFolder.list("*")) {
            val attributes = (folder as? IMAPFolder)?.attributes ?: continue
            for (attribute in attributes) found.putIfAbsent(attribute.lowercase(), folder.fullName)
        }
        fun pick(current: String, attribute: String) =
            if (current.isNotBlank() && !overwrite) current else found[attribute] ?: current
        // Only sentFolder, trashFolder, draftsFolder, junkFolder and archiveFolder take new values.
        return Account.copy(account, null, null, null, null, null, null, null, 0, 0, null, null, null, null, null, 0L, 0, false, false, false, false, null, null, 0, null, null, null,
            pick(account.sentFolder, "\\sent"), pick(account.trashFolder, "\\trash"), pick(account.draftsFolder, "\\drafts"), null,
            pick(account.junkFolder, "\\junk"), pick(account.archiveFolder, "\\archive"),
            null, null, null, null, null, null, null, null, null, null, 0x23FFFFFF, 0xFFF)
    }

    /**
     * Returns the plain text of part. Text charsets go into charsets, HTML parts into htmlParts;
     * attachments give no text. In multipart/alternative a plain part wins over HTML.
     */
    fun extractText(part: Part, depth: Int, override: String, charsets: LinkedHashSet<String>, htmlParts: ArrayList<DecodedMailText>): String {
        require(depth < 30) { "メールの構造が複雑すぎます" }
        return when {
            MimeAttachmentUtils.isAttachment(part) -> ""
            part.isMimeType("text/plain") -> CharsetDetector.decodePart(part, override).also { charsets.add(it.charset) }.text
            part.isMimeType("text/html") -> {
                htmlParts.add(CharsetDetector.decodePart(part, override))
                ""
            }
            part.isMimeType("message/rfc822") -> extractText(part.content as Message, depth + 1, override, charsets, htmlParts)
            part.isMimeType("multipart/*") -> {
                val multipart = part.content as Multipart
                val texts = (0 until multipart.count).map {
                    extractText(multipart.getBodyPart(it), depth + 1, override, charsets, htmlParts)
                }.filter { it.isNotBlank() }
                if (part.isMimeType("multipart/alternative")) texts.firstOrNull().orEmpty() else texts.joinToString("\n\n")
            }
            else -> ""
        }
    }

    /** The item with the body, HTML, attachments and inline images of its server message. */
    fun buildItem(account: Account, item: MailItem, folder: Folder, message: Message): MailItem {
        // POP3 messages are limited to 10 MiB before any part is read.
        require(account.protocol != ProtocolType.POP3 || message.size <= 10 * 1024 * 1024) { "POP3のメール取得は10MBまでです" }
        val charsets = LinkedHashSet<String>()
        val htmlParts = ArrayList<DecodedMailText>()
        val text = extractText(message, 0, item.charsetOverride, charsets, htmlParts)
        val html = htmlParts.joinToString("\n") { it.text }
        val body = text.ifBlank { if (html.isBlank()) "" else Jsoup.parse(html).text() }
        val attachments = MimeAttachmentUtils.collectAttachments(message, "", 0)
        val inlineImages = MailUtils.collectInlineImages(message, "", 0)
        val replyTo = message.replyTo?.joinToString().orEmpty()
        // Kept from item: ids, folder, dates, unread, source, charsetOverride, restore/remote
        // folders, summaryOnly, label and labelRevision; everything read from the message is new.
        return MailItem.copy(item, null, null, null, 0L, false, body, true, null, attachments.isNotEmpty(), attachments, 3,
            charsets.firstOrNull().orEmpty(), null, htmlParts.isNotEmpty(), html, htmlParts.isNotEmpty(), inlineImages, 0, null, 0L, null, false,
            htmlParts.firstOrNull()?.charset.orEmpty(), 0, 0L, replyTo, true, 0x7C20218D, 3)
    }

    /** Finds item's message in the open folder and builds the loaded item. */
    fun loadMessageDetails(account: Account, folder: Folder, item: MailItem): MailItem =
        buildItem(account, item, folder, MessageLookup.findMessage(folder, item, true))

    /**
     * Runs block on the IO dispatcher for account: refused for a deleted account, registered in
     * listeners so deleting the account ends it, and watched for 45 s.
     */
    suspend fun <T> withSession(account: Account, block: suspend () -> T): T =
        deletedAccountGuard(this, account, true, block, true)

    /** withSession for a single fetch (FetchMailBlock). */
    suspend fun <T> fetchItem(account: Account, block: suspend () -> T): T = withSession(account, block)

    @Suppress("UNCHECKED_CAST")
    private suspend fun <T> inSession(account: Account, block: Any): T = withSession(account, block as suspend () -> T)

    /** Checks INBOX (and the root) and, for password accounts, the SMTP login. */
    suspend fun verify(account: Account): Unit = inSession(account, ImapFolderTask2(this, account, null, 0))

    /** The account's folder names below its root (just INBOX for POP3). */
    suspend fun fetchFolders(account: Account): List<String> = inSession(account, ImapFolderTask2(account, this, null, 1))

    /** Full name of the sent folder (IMAP only). */
    suspend fun sentFolderName(account: Account): String = inSession(account, ImapFolderTask2(account, this, null, 2))

    /** The server's folder overview without junk and trash. */
    suspend fun folderOverview(account: Account): FolderOverview = inSession(account, ImapFolderTask2(this, account, null, 3))

    /** The account with special-use folders filled in (IMAP only). */
    suspend fun detectFolders(account: Account, overwrite: Boolean): Account = inSession(account, ImapStoreLoader(account, this, overwrite, null))

    /** Appends message, marked seen, to the sent folder and returns that folder's full name. */
    suspend fun appendSent(account: Account, message: MimeMessage): String = inSession(account, AppendMessageLoader(this, account, message, null))

    /** One page of summaries ending before anchorUid (newest page when null). */
    suspend fun fetchPage(account: Account, folder: String, anchorUid: String?, pageSize: Int, headersOnly: Boolean): MailPage =
        inSession(account, FolderMessageFetcher(this, account, folder, anchorUid, pageSize, headersOnly, null))

    /** Moves or renames an IMAP folder. */
    suspend fun moveFolder(account: Account, folder: String, newName: String, toTrash: Boolean): Any? =
        inSession(account, MoveFolderContinuation(account, this, folder, newName, toTrash, null))

    /** Sets SEEN on the server while ready() holds; one retry after a transient error when retry is set. */
    suspend fun markSeen(account: Account, item: MailItem, ready: Function0<Boolean>, unread: Boolean, retry: Boolean): MailItem? =
        inSession(account, RetryingFetch(ready, account, item, this, unread, retry, null))

    /** MailFetcher: 0 full item, 1 item found on the server, 2 header text, 3 HTML body, 4 Reply-To, else raw MIME bytes. */
    suspend fun <T> fetchPart(account: Account, item: MailItem, kind: Int): T = inSession(account, MailFetcher(this, account, item, null, kind))

    /** The fully loaded item. */
    suspend fun fetchAccountItem(account: Account, item: MailItem): MailItem = fetchPart(account, item, 0)

    /** The item as it now stands on the server. */
    suspend fun syncItem(account: Account, item: MailItem): MailItem = fetchPart(account, item, 1)

    /** Marks item seen on the server, retrying once after a transient error. */
    suspend fun updateItem(account: Account, item: MailItem, ready: Function0<Boolean>): MailItem? = markSeen(account, item, ready, false, true)

    /** The item reloaded with charset (blank for automatic); a loaded item is kept unless force. */
    @JvmName("fetchBodyResult")
    suspend fun fetchBodyResult(account: Account, item: MailItem, charset: String, force: Boolean): Result<MailItem> = try {
        val target = if (charset == item.charsetOverride) item else
            MailItem.copy(item, null, null, null, 0L, false, null, false, null, false, null, 0, null, charset, false, null, false, null, 0, null, 0L, null, false, null, 0, 0L, null, false, 0x200000.inv(), 0xF)
        Result.success(if (!force && target === item && !with(MailUtils) { item.needsRefetch() }) item else fetchAccountItem(account, target))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    /** Sends draft (SMTP, or scope for Microsoft) and records the sent copy. */
    suspend fun send(account: Account, draft: Draft, mailStore: MailCacheDatabase): SendOutcome =
        withSession(account) { mailSendCoroutine(account, draft, this, mailStore) }

    /** The attachment's bytes from the server (BridgeRequestHandler downloads). */
    suspend fun downloadAttachment(account: Account, message: MailItem, part: IncomingAttachment): ByteArray =
        withSession(account) { fetchItem(account, message, part) }

    /** The message's header text from the server. */
    suspend fun fetchHeaders(account: Account, message: MailItem): String = fetchPart(account, message, 2)

    @Volatile private var signatureFetch: Job? = null

    /** The message's original MIME bytes for the signature check; cancelSignature ends a running fetch. */
    suspend fun fetchRaw(account: Account, message: MailItem): ByteArray = coroutineScope {
        async { fetchPart<ByteArray>(account, message, 5) }.also { signatureFetch = it }.await()
    }

    fun cancelSignature() {
        signatureFetch?.cancel()
    }

    /** Loads each item in full; an item that fails is left out, cancellation ends the scan. */
    suspend fun collectItems(account: Account, items: Collection<MailItem>): List<MailItem> {
        val collected = ArrayList<MailItem>()
        for (item in items) {
            try {
                collected.add(fetchAccountItem(account, item))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
            }
        }
        return collected
    }

    companion object {
        @JvmStatic fun connectStore(manager: MailSessionManager, account: Account): Store = manager.connectStore(account)
        @JvmStatic fun connectTransport(manager: MailSessionManager, account: Account): Transport = manager.connectTransport(account)
        @JvmStatic fun resolveSentFolder(manager: MailSessionManager, store: Store, account: Account): Folder = manager.resolveSentFolder(store, account)
        @JvmStatic fun autoDetectFolders(manager: MailSessionManager, store: Store, account: Account, overwrite: Boolean): Account =
            manager.autoDetectFolders(store, account, overwrite)
    }
}

/** One page of server search results (ImapSearchTask, no dates) for query in folder; token continues a page, label 0 takes every label. */
suspend fun MailSessionManager.search(account: Account, folder: String, query: String, token: String?, limit: Int, label: Int): MailPage =
    withSession(account) { ImapSearchTask(account, this, folder, query, token, limit, label, WorkspaceSearchDates(null, null))() }

val MailPage.nextToken: String? get() = next

/** Suspends until cc runs its callback (completed or cancelled). */
internal suspend fun CancelableCallback.await(): Unit = suspendCancellableCoroutine { cont ->
    attach { cont.resume(Unit) }
}
