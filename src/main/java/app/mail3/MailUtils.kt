/*
 * Shared helpers for an Android mail client built on Jakarta Mail, plus the Compose screen that
 * hosts its WebView. Mail rows are written by mailToJson and read back by mailFromJson. Their
 * identities come from mailKey and mailIdPair, which mergeNotificationPage, pruneHistory and
 * parseSyncState use to decide what is new, pending or removed. Folder logic rests on
 * roleFolderName and isSubpath: role paths fall back to "local:" folders, and the move, restore,
 * search and unread-count helpers compare paths one whole segment at a time. Failures are
 * flattened by causeChain and then read by describeError, classifyProtocolError, isMissingMailbox
 * and keepReachableFolders. MailScreen passes its activity-result launchers and pending requests
 * to a bridge, so a native command started from the page is answered when the picker returns.
 */
package app.mail3

import android.Manifest
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.webkit.ValueCallback
import android.widget.RemoteViews
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.foundation.layout.RowScope
import androidx.activity.result.ActivityResult
import android.app.Activity
import android.media.RingtoneManager
import android.provider.ContactsContract.CommonDataKinds.Email
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.mail3.MailUtils.causeChain
import app.mail3.MailUtils.roleFolderName
import app.runtime.TaggedFunction1
import jakarta.mail.AuthenticationFailedException
import jakarta.mail.Folder
import jakarta.mail.FolderClosedException
import jakarta.mail.FolderNotFoundException
import jakarta.mail.MessageRemovedException
import jakarta.mail.MessagingException
import jakarta.mail.Multipart
import jakarta.mail.Part
import jakarta.mail.Store
import jakarta.mail.StoreClosedException
import jakarta.mail.internet.AddressException
import jakarta.mail.internet.ContentType
import jakarta.mail.internet.InternetAddress
import jakarta.mail.internet.MimeUtility
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.ConnectException
import java.net.IDN
import java.net.NoRouteToHostException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URI
import java.net.URL
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.CharBuffer
import java.nio.charset.Charset
import java.nio.charset.CodingErrorAction
import java.security.MessageDigest
import java.text.Normalizer
import java.time.LocalDate
import java.time.format.DateTimeParseException
import java.util.Collections
import java.util.IdentityHashMap
import java.util.Locale
import java.util.Properties
import java.util.concurrent.CancellationException
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLException
import jp.ellatro.mail.lite.AccountMailWidget
import jp.ellatro.mail.lite.MailApp
import jp.ellatro.mail.lite.MainActivity
import jp.ellatro.mail.lite.R
import jp.ellatro.mail.lite.UnifiedMailWidget
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import androidx.lifecycle.BackgroundTaskLambda
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch
import org.eclipse.angus.mail.iap.BadCommandException
import org.eclipse.angus.mail.iap.CommandFailedException
import org.eclipse.angus.mail.iap.ProtocolException
import org.eclipse.angus.mail.imap.IMAPFolder
import org.json.JSONArray
import org.json.JSONObject
import org.jsoup.Jsoup

/**
 * Holds no mutable state: every field is a constant or a fixed label lambda, so any thread may
 * call the pure helpers. Only the methods that use Android, Compose or network APIs have their own
 * threading needs.
 */
object MailUtils {
    /**
     * Marks folder paths kept only on the device. Every server-versus-local check in this file
     * compares against this prefix, and several functions below also spell out "local:..."
     * literals directly, so a change here must be repeated in those literals.
     */
    private const val LOCAL_PREFIX = "local:"
    /** Button labels of MailScreen's dialogs (also read by the compiled SettingsLambda and FetchBlock). */
    @JvmField val KEY_SETTINGS: @Composable RowScope.() -> Unit = { Text("OK") }
    @JvmField val KEY_DRAFTS: @Composable RowScope.() -> Unit = { Text("\u30ad\u30e3\u30f3\u30bb\u30eb") }
    @JvmField val KEY_ATTACHMENTS: @Composable RowScope.() -> Unit = { Text("\u9589\u3058\u308b") }
    @JvmField val KEY_QUEUE: @Composable RowScope.() -> Unit = { Text("\u518d\u8aad\u307f\u8fbc\u307f") }
    /** Button labels of the PDF preview (PdfViewerContent). */
    @JvmField val backContent: @Composable RowScope.() -> Unit = { Text("\u9589\u3058\u308b") }
    @JvmField val previousContent: @Composable RowScope.() -> Unit = { Text("\u524d\u3078") }
    @JvmField val nextContent: @Composable RowScope.() -> Unit = { Text("\u6b21\u3078") }
    /**
     * needsRefetch treats a body decoded with a lower bodyDecodeVersion as stale, so raising this
     * number makes every cached body fetch again.
     */
    private const val REFETCH_BODY_VERSION = 3
    /**
     * Depth limit for the recursive MIME walkers. The top part is depth 0, so levels 0..29 are
     * entered; one more level makes require throw IllegalArgumentException and aborts the whole
     * walk.
     */
    private const val MAX_NESTING_DEPTH = 30
    /**
     * Caps the number of images that one multipart level returns after its children's results are
     * flattened.
     */
    private const val MAX_NESTING_PARTS = 50

    /**
     * Walks a MIME tree depth first and returns one InlineMailImage for each image part that
     * carries a Content-ID. path lists the child indexes joined by dots, so the second child of
     * the first child is "0.1" and the top part itself is "".
     */
    @JvmStatic fun collectInlineImages(part: Part, path: String, depth: Int): List<InlineMailImage> {
        require(depth < MAX_NESTING_DEPTH) { "メールの構造が複雑すぎます" }
        return when {
            part.isMimeType("image/*") -> {
                val cid = stripAngles(part.getHeader("Content-ID")?.firstOrNull().orEmpty())
                // An image without a Content-ID is skipped, because HTML can reference inline
                // images only by cid. An id longer than 1024 characters is also dropped rather
                // than stored.
                if (cid.isEmpty() || cid.length > 1024) return emptyList()
                // The type is stored lower-cased and without parameters, so "image/PNG;
                // name=a.png" becomes "image/png".
                listOf(InlineMailImage(cid, path, ContentType(part.contentType).baseType.lowercase()))
            }
            part.isMimeType("multipart/*") -> {
                // The cast relies on the isMimeType check above. Reading content may itself throw
                // MessagingException or IOException on a malformed message, and that ends the
                // walk.
                val multipart = part.content as Multipart
                (0 until multipart.count).flatMap { index ->
                    val childPath = if (path.isEmpty()) "$index" else "$path.$index"
                    collectInlineImages(multipart.getBodyPart(index), childPath, depth + 1)
                }.take(MAX_NESTING_PARTS)
            }
            else -> emptyList()
        }
    }

    /**
     * Returns the mailIdPair of each known mail whose account/folder/uid triple is absent from the
     * page. Mails sharing one Message-ID collapse into a single pair because the result is a Set.
     */
    fun findRemovedMails(known: List<MailItem>, page: NotificationPage): Set<Pair<String, String>> {
        val ids = (page.messages as List<MailItem>)
            .map { Triple(it.accountId, it.folder, it.uid) }
            .toSet()

        return known
            .filterNot { Triple(it.accountId, it.folder, it.uid) in ids }
            .map(::mailIdPair)
            .toSet()
    }

    /**
     * Lists the folder paths under root that can hold messages; pure container folders are
     * filtered out, and the result is deduplicated and sorted. With a non-blank root the root
     * itself is included, because listChildFolders puts it first.
     */
    @JvmStatic fun listFolderNames(store: Store, root: String): List<String> =
        listChildFolders(store, root)
            .filter { (it.type and Folder.HOLDS_MESSAGES) != 0 }
            .map { it.fullName }
            .distinct()
            .sorted()

    /**
     * Gives the new path for dragging local folder source onto target, or null when the move is
     * refused. Example: source "local:A/B" and target "local:C" give "local:C/B" with INSIDE; with
     * other modes the destination is C's parent, which is the top level, so the result is
     * "local:B".
     */
    fun buildLocalMoveTarget(
        source: String,
        target: String,
        mode: Position,
    ): String? {
        // Only local-to-local moves are handled here; server folders go through buildMoveTarget.
        if (
            !target.startsWith(LOCAL_PREFIX) ||
            !source.startsWith(LOCAL_PREFIX)
        ) {
            return null
        }

        val sourcePath =
            source.removePrefix(LOCAL_PREFIX)

        val rawTarget =
            target.removePrefix(LOCAL_PREFIX)

        // Standard folders never move, and a folder cannot move onto itself or into its own
        // subtree; for example "A" dropped on "A/X" is refused.
        if (
            sourcePath in FolderNames.standardNames ||
            isSubpath('/', sourcePath, rawTarget)
        ) {
            return null
        }

        val localStandardFolders =
            FolderRole.entries.map { it.localName }

        // A drop on a standard local folder is refused, with one exception: dropping INSIDE "ゴミ箱".
        if (
            rawTarget in localStandardFolders &&
            (rawTarget != "ゴミ箱" || mode != Position.INSIDE)
        ) {
            return null
        }

        // INSIDE nests the folder under the target. Any other mode places it beside the target,
        // that is under the target's parent, which is blank at the top level.
        val destination =
            if (mode == Position.INSIDE) {
                rawTarget
            } else {
                rawTarget.substringBeforeLast('/', "")
            }

        // Nothing may end up inside the "迷惑メール" or "ゴミ箱" trees (matched by isSubpath), except a
        // drop INSIDE "ゴミ箱" itself.
        if (
            listOf("迷惑メール", "ゴミ箱").any { ancestor ->
                isSubpath('/', ancestor, destination)
            } &&
            !(
                destination == "ゴミ箱" &&
                    mode == Position.INSIDE
            )
        ) {
            return null
        }

        val prefix =
            if (destination.isBlank()) {
                ""
            } else {
                "$destination/"
            }

        // Only the last segment of the source is kept, so the folder keeps its own name;
        // substringAfterLast returns the whole path when it has no '/'.
        return LOCAL_PREFIX +
            prefix +
            sourcePath.substringAfterLast('/', sourcePath)
    }

    /**
     * Counts only the UTF-8 bytes of body and html; source, attachments and headers are not
     * included.
     */
    fun estimateMailBytes(item: MailItem): Int =
        item.body.toByteArray(Charsets.UTF_8).size +
            item.html.toByteArray(Charsets.UTF_8).size

    /**
     * Builds a stored row. id, account, folder, stamp and unread are top-level columns, with
     * unread as 1 or 0; every other field goes into the "data" JSON string that mailFromJson reads
     * back.
     */
    @JvmStatic fun mailToJson(item: MailItem): Map<String, Any> =
        linkedMapOf(
            "id" to item.itemId,
            "account" to item.accountId,
            "folder" to item.folder,
            "stamp" to item.timestamp,
            "unread" to if (item.unread) 1 else 0,
            "data" to JSONObject().apply {
                // Every key written here is read by mailFromJson, so a new field must be added in
                // both places or it is lost on load. summaryOnly is not stored; the loader
                // receives it as an argument.
                put("uid", item.uid); put("sender", item.sender); put("address", item.address)
                put("subject", item.subject); put("body", item.body); put("loaded", item.loaded)
                put("messageId", item.messageId); put("references", item.references)
                put("source", item.source); put("to", item.to); put("cc", item.cc)
                put("hasAttachments", item.hasAttachments); put("bcc", item.bcc)
                put("bodyDecodeVersion", item.bodyDecodeVersion)
                put("bodyCharset", item.bodyCharset); put("charsetOverride", item.charsetOverride)
                put("hasHtml", item.hasHtml); put("html", item.html); put("htmlLoaded", item.htmlLoaded)
                put("dateVersion", item.dateVersion)
                put("restoreFolder", item.restoreFolder)
                put("restoreAt", item.restoreAt)
                put("remoteFolder", item.remoteFolder)
                put("replyTo", item.replyTo)
                put("replyToKnown", item.replyToKnown)
                put("htmlCharset", item.htmlCharset)
                put("label", item.label)
                put("labelRevision", item.labelRevision)
                put("inlineImages", JSONArray((item.inlineImages as List<InlineMailImage>).map { image ->
                    JSONObject().put("cid", image.cid).put("path", image.path).put("mime", image.mime)
                }))
                put("attachments", JSONArray((item.attachments as List<IncomingAttachment>).map { attachment ->
                    JSONObject().put("path", attachment.path).put("name", attachment.name)
                        .put("mime", attachment.mime).put("size", attachment.size)
                }))
            }.toString(),
        )

    /**
     * Collects error, its causes and each MessagingException's next exception breadth first. Each
     * Throwable is visited once by identity, so cyclic chains end, and the walk stops at 24
     * entries. Example: A caused by B, with next exception C, gives [A, B, C].
     */
    fun causeChain(error: Exception): List<Throwable> {
        // Identity-based, so two distinct exceptions are never merged even if a subclass overrides
        // equals.
        val seen = Collections.newSetFromMap(
            IdentityHashMap<Throwable, Boolean>(),
        )
        val pending = ArrayDeque<Throwable>()
        val result = mutableListOf<Throwable>()

        pending.add(error)
        // The cap bounds the work on pathological chains. Callers such as describeError and
        // isAuthFailure see only the first 24 entries, so a match deeper than that is missed.
        while (pending.isNotEmpty() && result.size < 24) {
            val current = pending.removeFirst()

            if (seen.add(current)) {
                result.add(current)
                current.cause?.let(pending::add)

                if (current is MessagingException) {
                    current.nextException?.let(pending::add)
                }
            }
        }

        return result
    }

    /**
     * Inverse of mailToJson: the column values arrive as arguments and the rest is read from raw.
     * uid, sender, address and subject use get* and throw JSONException when missing; the other
     * fields use opt* defaults, so older rows without newer keys still load. sender passes through
     * decodeHeader on every load, an attachment without a size gets -1, a label rejected by
     * ServerLabels.isValidLabel becomes 0, and a negative labelRevision becomes 0.
     */
    fun mailFromJson(
        id: String,
        account: String,
        folder: String,
        stamp: Long,
        unread: Boolean,
        raw: String,
        summaryOnly: Boolean,
    ): MailItem = JSONObject(raw).let { item ->
        MailItem(
            id, account, item.getString("uid"),
            folder,
            decodeHeader(item.getString("sender")),
            item.getString("address"),
            item.getString("subject"),
            stamp, unread, item.optString("body"), item.optBoolean("loaded"),
            item.optString("messageId"), item.optString("references"),
            item.optString("source"), item.optString("to"),
            item.optString("cc"),
            item.optBoolean("hasAttachments"),
            item.optString("bcc"),
            item.optJSONArray("attachments")?.let { attachments ->
                (0 until attachments.length()).map { attachments.getJSONObject(it).let { attachment ->
                    IncomingAttachment(
                        attachment.getString("path"), attachment.optInt("size", -1),
                        attachment.getString("name"), attachment.getString("mime"),
                    )
                } }
            }.orEmpty(),
            item.optInt("bodyDecodeVersion"),
            item.optString("bodyCharset"), item.optString("charsetOverride"),
            item.optBoolean("hasHtml"),
            item.optString("html"), item.optBoolean("htmlLoaded"),
            item.optJSONArray("inlineImages")?.let { images ->
                (0 until images.length()).map { images.getJSONObject(it).let { image ->
                    InlineMailImage(image.getString("cid"), image.getString("path"), image.getString("mime"))
                } }
            }.orEmpty(),
            item.optInt("dateVersion", 0),
            item.optString("restoreFolder"),
            item.optLong("restoreAt"),
            item.optString("remoteFolder"),
            summaryOnly,
            item.optString("htmlCharset"),
            item.optInt("label").takeIf(ServerLabels::isValidLabel) ?: 0,
            item.optLong("labelRevision").coerceAtLeast(0),
            item.optString("replyTo"),
            item.optBoolean("replyToKnown"),
        )
    }

    /**
     * Returns a copy with the role's path replaced. A blank INBOX path falls back to "INBOX".
     * OUTBOX has no stored path, so the account comes back unchanged. The other roles accept a
     * blank path, which roleFolderName then maps to a local folder.
     */
    @JvmStatic fun withRolePath(account: Account, role: FolderRole, path: String): Account = when (role) {
        FolderRole.INBOX -> account.copy(inboxFolder = path.ifBlank { "INBOX" })
        FolderRole.OUTBOX -> account
        FolderRole.SENT -> account.copy(sentFolder = path)
        FolderRole.DRAFTS -> account.copy(draftsFolder = path)
        FolderRole.JUNK -> account.copy(junkFolder = path)
        FolderRole.TRASH -> account.copy(trashFolder = path)
        FolderRole.ARCHIVE -> account.copy(archiveFolder = path)
    }

    /**
     * Merges shared account settings (remote) into the device list (local), with all-or-nothing
     * validation: any failed require throws IllegalArgumentException and nothing is returned. An
     * entry matching an existing account replaces it but keeps the device-only settings; an
     * unmatched entry is appended. The result is ordered by OrderComparator from the remote
     * positions.
     */
    fun mergeAccounts(
        local: List<Account>,
        remote: List<Account>,
    ): List<Account> {
        // The shared list may hold at most 10 accounts, and its emails must be unique after
        // lowercasing with Locale.ROOT; both are checked before anything is merged.
        require(remote.size <= 10) {
            "共有設定は10アカウントまでです"
        }

        val normalizedRemoteEmails =
            remote.map { it.email.lowercase(Locale.ROOT) }

        require(
            normalizedRemoteEmails.distinct().size ==
                remote.size,
        ) {
            "共有設定のメールアドレスが重複しています"
        }

        val merged = local.toMutableList()

        remote.forEach { source ->
            val normalized =
                source.normalize()

            val remoteSignatures =
                normalized.signatures

            val remoteDefaultSignature =
                normalized.defaultSignature

            val normalizedEmail =
                normalized.email

            // Each shared entry is normalized first, and a non-null validate() result becomes the
            // exception message.
            require(
                normalized.validate() == null,
            ) {
                normalized.validate().orEmpty()
            }

            // An account matches by accountId or by case-insensitive email. A match by id with a
            // different email is rejected just below, so a shared entry cannot take over another
            // account's id.
            val existingIndex =
                merged.indexOfFirst { account ->
                    account.accountId ==
                        normalized.accountId ||
                        account.email.equals(
                            normalizedEmail,
                            ignoreCase = true,
                        )
                }

            if (existingIndex >= 0) {
                val existing =
                    merged[existingIndex]

                require(
                    existing.email.equals(
                        normalizedEmail,
                        ignoreCase = true,
                    ),
                ) {
                    "アカウントの識別情報が一致しません"
                }

                // The receive protocol of an account that is already registered may not change
                // through shared settings.
                require(
                    existing.protocol ==
                        normalized.protocol,
                ) {
                    "登録済みアカウントの受信方式は変更できません"
                }

                // The replacement takes every shared field but keeps the local accountId and the
                // device-side interval, notification, preview-lock, sound, vibration and sound-URI
                // settings. defaultSignature is clamped to the last signature index, so 3 with two
                // signatures becomes 1, and an empty list gives -1.
                merged[existingIndex] =
                    normalized.copy(
                        // Device-local settings are kept from the existing account.
                        accountId = existing.accountId,
                        interval = existing.interval,
                        notifications = existing.notifications,
                        lockPreview = existing.lockPreview,
                        sound = existing.sound,
                        vibration = existing.vibration,
                        soundUri = existing.soundUri,
                        defaultSignature =
                            remoteDefaultSignature.coerceAtMost(
                                remoteSignatures.lastIndex,
                            ),
                    )
            } else {
                // A new account arrives with soundUri cleared and defaultSignature clamped in the
                // same way as for an update.
                merged += normalized.copy(
                    // Sound URIs are not taken from the shared settings.
                    soundUri = "",
                    defaultSignature =
                        remoteDefaultSignature.coerceAtMost(
                            remoteSignatures.lastIndex,
                        ),
                )
            }
        }

        // Both limits are checked after merging, because local accounts that are not in the shared
        // list also count toward the 10 and toward id uniqueness.
        require(merged.size <= 10) {
            "端末と共有設定を合わせると10アカウントを超えます"
        }

        require(
            merged.map { it.accountId }.distinct().size ==
                merged.size,
        ) {
            "アカウントの識別情報が重複しています"
        }

        // Maps each remote email, lowercased, to its position; OrderComparator receives this map
        // together with the remote list.
        val sourceOrder =
            remote.mapIndexed { index, account ->
                account.email.lowercase(Locale.ROOT) to index
            }.toMap()

        return merged.sortedWith(
            OrderComparator(
                sourceOrder,
                remote,
            ),
        )
    }

    /**
     * pending holds the itemIds that must show as read whatever the fetched flag says, and it is
     * changed in place. When the fetched item is already read, its id leaves the set; while the id
     * stays in the set, the merged copy is forced to unread = false.
     */
    fun applyPendingRead(
        item: MailItem,
        old: MailItem?,
        protocol: ProtocolType,
        pending: MutableSet<String>,
    ): MailItem {
        val id = item.itemId

        if (!item.unread) {
            pending.remove(id)
        }

        val merged =
            mergeWithPrevious(
                item,
                old,
                protocol,
            )

        return if (id in pending) {
            merged.copy(unread = false)
        } else {
            merged
        }
    }

    /**
     * For Microsoft accounts only, sets JavaMail properties under mail.<prefix>., for example
     * mail.imap.auth.mechanisms for prefix "imap". XOAUTH2 becomes the only mechanism: LOGIN,
     * PLAIN and NTLM are disabled and SASL is turned off. Other accounts leave properties
     * untouched, and an invalid Microsoft account throws before any property is set.
     */
    fun Account.applyOAuthProps(prefix: String, properties: Properties) {
        if (!isMicrosoft()) return
        require(validate() == null) { validate().orEmpty() }
        properties.setProperty("mail.$prefix.auth.mechanisms", "XOAUTH2")
        properties.setProperty("mail.$prefix.auth.login.disable", "true")
        properties.setProperty("mail.$prefix.auth.plain.disable", "true")
        properties.setProperty("mail.$prefix.auth.ntlm.disable", "true")
        properties.setProperty("mail.$prefix.sasl.enable", "false")
    }

    /**
     * True when the body was never loaded, was decoded by an older decoder version, or belongs to
     * a message whose HTML is not loaded yet. For example, loaded = true with bodyDecodeVersion 2
     * still refetches.
     */
    fun MailItem.needsRefetch() =
        !loaded ||
            bodyDecodeVersion < REFETCH_BODY_VERSION ||
            (hasHtml && !htmlLoaded)

    /**
     * Gives a stable 64-character SHA-256 hex key of the account plus an identity. The identity is
     * the trimmed Message-ID when present, otherwise folder and uid. So one Message-ID seen in two
     * folders of an account yields one key, while mails without a Message-ID are distinct per
     * folder.
     */
    fun mailKey(m: MailItem): String {
        val message =
            m.messageId.trim()

        val identity =
            if (message.isNotBlank()) {
                "mid:$message"
            } else {
                "uid:${m.folder}:${m.uid}"
            }

        val digest =
            MessageDigest
                .getInstance("SHA-256")
                .digest(
                    "${m.accountId}:$identity"
                        .toByteArray(Charsets.UTF_8),
                )

        return digest.joinToString("") {
            "%02x".format(it)
        }
    }

    /**
     * Lists the server folders that notifications watch: notificationFolders if set, otherwise the
     * inbox role path, with local paths removed. POP3 keeps "INBOX"; an IMAP account with a blank
     * inboxFolder maps its inbox to a local path, so its default list is empty.
     */
    fun Account.nonLocalSubscribed() =
        (notificationFolders ?: setOf(roleFolderName(FolderRole.INBOX)))
            .filterNot { it.startsWith(LOCAL_PREFIX) }
            .distinct()

    /**
     * Applies the same identity rule as mailKey, unhashed and paired with the account id, so it
     * can be compared against userRemoved and by findRemovedMails.
     */
    fun mailIdPair(m: MailItem): Pair<String, String> {
        val message =
            m.messageId.trim()

        val identity =
            if (message.isNotBlank()) {
                "mid:$message"
            } else {
                "uid:${m.folder}:${m.uid}"
            }

        return m.accountId to identity
    }

    /**
     * Accounts named in ids come first, in that order. Ids without an account are ignored, and
     * accounts missing from ids keep their relative order at the end. Example: current [A, B, C]
     * with ids [C, X, A] gives [C, A, B]; repeated ids throw.
     */
    fun reorderAccounts(
        current: List<Account>,
        ids: List<String>,
    ): List<Account> {
        require(ids.distinct().size == ids.size) {
            "アカウントの並び順が正しくありません"
        }

        val accounts =
            current.associateBy { it.accountId }

        val ordered =
            ids.mapNotNull { accounts[it] }

        val missing =
            current.filter { it.accountId !in ids }

        return ordered + missing
    }

    /**
     * Upper bound on the number of mailKey values kept in NotificationHistory.seen.
     */
    private const val HISTORY_LIMIT = 20_000

    /**
     * Folds one fetched page into the notification history. It records the page's cursor for path,
     * marks every message key on the page as seen, and appends to pending only the messages that
     * are new, unread and not removed by the user. A baseline page adds nothing to pending but
     * still marks its messages as seen, so they never notify later.
     */
    fun mergeNotificationPage(
        history: NotificationHistory,
        path: String,
        page: NotificationPage,
        userRemoved: Set<Pair<String, String>>,
    ): NotificationHistory {
        val messages = page.messages as List<MailItem>
        // A working copy, so the history passed in is not changed. add() returns false for keys
        // already seen, which also drops a repeat within the same page.
        val seen = LinkedHashSet(history.seen)
        val accepted =
            if (page.baseline) {
                emptyList<MailItem>()
            } else {
                buildList {
                    for (message in messages) {
                        // seen.add runs first, so a key is recorded even when the message is then
                        // rejected as removed or read. This set is only used for filtering; the
                        // stored set is built below from all keys on the page.
                        if (
                            seen.add(mailKey(message)) &&
                            mailIdPair(message) !in userRemoved &&
                            message.unread
                        ) {
                            add(message)
                        }
                    }
                }
            }

        // Either branch yields a map in which path's cursor is replaced by the page's cursor and
        // other folders' cursors are kept.
        val cursors =
            if (history.cursors.isEmpty()) {
                mapOf(path to page.cursor)
            } else {
                history.cursors.toMutableMap().apply {
                    this[path] = page.cursor
                }
            }

        val currentKeys =
            messages.map(::mailKey)

        // Existing keys come first and the page's keys after them, and takeLast keeps the newest
        // 20,000. With an insertion-ordered set, such as the one parseSyncState builds, the oldest
        // keys are therefore evicted first.
        val bounded =
            (history.seen + currentKeys)
                .toList()
                .takeLast(HISTORY_LIMIT)
                .toSet()

        // Earlier pending entries come first, and distinctBy keeps the first occurrence, so a mail
        // that is already pending is not replaced by its newer copy.
        return NotificationHistory(
            cursors,
            bounded,
                (history.pending as List<MailItem> + accepted)
                    .distinctBy(::mailKey),
        )
    }

    /**
     * Lists the selectable server folders under the account root and works out which paths are
     * visible: the role folders and inbox, plus either extraFolders or every non-hidden server
     * folder. If includeUnread is set, it also reads unread counts for the visible server paths. A
     * folder that fails with MessagingException is left out of the map instead of failing the
     * summary.
     */
    fun loadFolderSummary(
        store: Store,
        account: Account,
        includeUnread: Boolean,
    ): FolderOverview {
        val root =
            account.root

        val infos =
            listFolderInfos(store, root)

        val serverFolders =
            infos.filter(FolderInfo::selectable).map(FolderInfo::path).distinct().sorted()

        val knownRoles =
            account.visibleRoles.map { account.roleFolderName(it) } +
                account.roleFolderName(FolderRole.INBOX)

        // Holds the path of every role, local ones included. Removing it from nonStandard means
        // role folders appear only once, in knownRoles order.
        val serverNonStandard =
            FolderRole.entries.map { account.roleFolderName(it) }.toSet()

        // Without a root, the user's extraFolders are shown; with a root, every selectable server
        // folder that is not hidden is shown.
        val nonStandard =
            if (root.isBlank()) {
                account.extraFolders
            } else {
                serverFolders
                    .filterNot(account.hiddenFolders::contains)
                    .toSet()
            }.filterNot(serverNonStandard::contains)

        val visibleRemote =
            (knownRoles + nonStandard.sorted())
                .filterNot { it.startsWith(LOCAL_PREFIX) }
                .distinct()

        val unread =
            if (!includeUnread) {
                emptyMap()
            } else {
                buildMap {
                    visibleRemote.forEach { path ->
                        try {
                            // A missing folder counts as 0. Jakarta Mail may report -1 when the
                            // count cannot be obtained, and such values are not stored.
                            val value =
                                store
                                    .getFolder(path)
                                    .takeIf(Folder::exists)
                                    ?.unreadMessageCount
                                    ?: 0

                            if (value >= 0) {
                                put(path, value)
                            }
                        } catch (error: CancellationException) {
                            throw error
                        } catch (_: MessagingException) {
                        }
                    }
                }
            }

        // The separator is read from the root folder, or from INBOX when no root is set.
        return FolderOverview(
            serverFolders,
                store
                    .getFolder(root.ifBlank { "INBOX" })
                    .separator,
            unread,
            infos,
        )
    }

    /**
     * Rewrites a path after its ancestor old was renamed to new. Only whole segments match: old
     * "A" and new "Z" map "A/B" to "Z/B" but leave "AB" unchanged.
     */
    @JvmStatic fun replacePrefix(
        path: String,
        old: String,
        new: String,
        separator: Char,
    ) =
        if (isSubpath(separator, old, path)) {
            new + path.removePrefix(old)
        } else {
            path
        }

    /**
     * Builds one FolderInfo per folder from listChildFolders: full path, leaf name, IMAP LIST
     * attributes (empty for non-IMAP stores) and whether the folder can hold messages.
     */
    @JvmStatic fun listFolderInfos(
        store: Store,
        root: String,
    ) = listChildFolders(store, root).map { folder ->
        FolderInfo(
            folder.fullName,
            folder.name,
            (folder as? IMAPFolder)
                ?.attributes
                ?.toList()
                .orEmpty(),
                (folder.type and Folder.HOLDS_MESSAGES) != 0,
        )
    }

    /**
     * A blank parent lists everything from the store's default folder. Otherwise the parent must
     * exist (else IllegalStateException) and is returned first, followed by all of its
     * descendants, since "*" matches across hierarchy levels.
     */
    fun listChildFolders(store: Store, parent: String): List<Folder> {
        val folder = if (parent.isBlank()) store.defaultFolder else store.getFolder(parent.trim())
        check(parent.isBlank() || folder.exists()) {
            "親フォルダーが見つかりません。アカウントの親フォルダー設定を確認してください"
        }
        val children = folder.list("*").toList()
        return if (parent.isNotBlank()) listOf(folder) + children else children
    }

    /**
     * Renders one home-screen widget from the repository's current mails and accounts. The widget
     * id maps to an account id in the "widgets" preferences; no mapping means the unified view
     * across all accounts. The title shows the unread total, up to six rows are sized to the
     * widget's height, an empty-state row appears when there are no inbox mails, and every
     * clickable part gets its own PendingIntent before the views are pushed.
     */
    @JvmStatic fun updateWidget(context: Context, id: Int, repo: AccountStore) {
        val allMails = repo.mails.value
        val widgetId = id
        val prefs = context.getSharedPreferences("widgets", Context.MODE_PRIVATE)
        val widgetAccountId = prefs.getString(widgetId.toString(), null)
        val allAccounts = repo.accounts.value
        // source is null for the unified widget, and also when the stored account no longer
        // exists. In that second case mailScope is empty, so the widget shows no mails and the
        // fallback title.
        val source = allAccounts.firstOrNull { it.accountId == widgetAccountId }
        val mailScope = allAccounts.filter { widgetAccountId == null || it.accountId == widgetAccountId }
        val mails = uniqueInboxMails(allMails, mailScope)
        val views = RemoteViews(context.packageName, R.layout.mail_widget)
        // The fold carries an Int?, so one missing server count turns the whole total into null,
        // which shows as "—". POP3 counts its unread inbox mails held on the device. Other
        // protocols use unreadCount on the inbox and, when the inbox is a server folder, add the
        // unread mails in "local:受信箱".
        val unreadText = allAccounts.filter { widgetAccountId == null || it.accountId == widgetAccountId }.fold(
            0,
        ) { total: Int?, account ->
            total?.let { sum ->
                if (account.protocol == ProtocolType.POP3) {
                    sum + uniqueInboxMails(allMails, listOf(account)).count(MailItem::unread)
                } else {
                    val inbox = account.roleFolderName(FolderRole.INBOX)
                    val remote = unreadCount(account.accountId, inbox, allMails, repo.counts.value)
                        ?: return@fold null
                    var count = sum + remote
                    if (!inbox.startsWith(LOCAL_PREFIX)) {
                        count += uniqueInboxMails(allMails, listOf(account)).count {
                            it.folder == "local:受信箱" && it.unread
                        }
                    }
                    count
                }
            }
        }?.toString() ?: "—"
        views.setTextViewText(
            R.id.widget_title,
            "${
                source?.displayName ?: "統合受信箱"
            } · 未読 $unreadText",
        )
        val instance = AppWidgetManager.getInstance(context)
        val sizes = instance.getAppWidgetOptions(widgetId)
        // Landscape uses the minimum reported height and portrait the maximum; when the chosen key
        // is absent, the minimum height, or 110, is used instead.
        val heightKey = if (
            context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        ) AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT else AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT
        val height = sizes.getInt(
            heightKey,
            sizes.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 110),
        )
        // Header and row heights grow with the font scale, clamped to 1..3. Example: height 300 at
        // scale 1 gives (300 - 8 - 40) / (42 + 20) = 4.06, so 4 rows; the result is always clamped
        // to 1..6.
        val scale = context.resources.configuration.fontScale.coerceIn(1f, 3f)
        val header = 40 * scale
        val row = 42 * scale
        val decoration = 20
        val rows = (((height - 8 - header) / (row + decoration)).toInt()).coerceIn(1, 6)
        views.removeAllViews(R.id.widget_rows)
        mails.take(rows).forEachIndexed { index, mail ->
            val row = RemoteViews(context.packageName, R.layout.mail_widget_row)
            var sender: CharSequence = mail.sender.ifBlank { mail.address }
            // Unread mails show sender and subject in bold through a span covering the whole text.
            if (mail.unread) sender = SpannableString(sender).apply {
                setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            row.setTextViewText(R.id.widget_sender, sender)
            var subject: CharSequence = "${if (mail.hasAttachments) "📎 " else ""}${mail.subject}"
            if (mail.unread) subject = SpannableString(subject).apply {
                setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            row.setTextViewText(R.id.widget_subject, subject)
            row.setTextViewText(
                R.id.widget_body,
                mail.body.replace('\n', ' ').take(200)
                    .ifBlank { "本文はアプリで確認" },
            )
            // The data URI differs per widget and row index, so rows get distinct PendingIntents;
            // extras alone do not make two intents differ when Android matches PendingIntents.
            val open = Intent(
                context,
                MainActivity::class.java,
            ).setData(
                Uri.parse("postworksmail://widget/$widgetId/$index"),
            ).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP,
            ).putExtra("accountId", mail.accountId)
                .putExtra("messageId", mail.itemId)

            // Request codes widgetId * 10 + index use 0..5 for rows, 8 for the empty row and 9 for
            // the title, keeping them apart within one widget. FLAG_UPDATE_CURRENT replaces the
            // extras of an existing matching PendingIntent.
            row.setOnClickPendingIntent(R.id.widget_card_row, PendingIntent.getActivity(
                context,
                widgetId * 10 + index,
                open,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            ))
            views.addView(R.id.widget_rows, row)
        }
        // With no inbox mails, a single row opens the inbox of the widget's account, or the
        // unified inbox when no account is set.
        if (mails.isEmpty()) {
            val row = RemoteViews(context.packageName, R.layout.mail_widget_row)
            row.setTextViewText(R.id.widget_sender, "新着メールはありません")
            row.setViewVisibility(R.id.widget_subject, android.view.View.GONE)
            row.setViewVisibility(R.id.widget_body, android.view.View.GONE)
            val open = Intent(
                context,
                MainActivity::class.java,
            ).setData(
                Uri.parse("postworksmail://widget/inbox/$widgetId"),
            ).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP,
            ).putExtra("accountId", widgetAccountId)
                .putExtra("openInbox", true)
            row.setOnClickPendingIntent(R.id.widget_card_row, PendingIntent.getActivity(
                context,
                widgetId * 10 + 8,
                open,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            ))
            views.addView(R.id.widget_rows, row)
        }
        val title = Intent(
            context,
            MainActivity::class.java,
        ).setData(
            Uri.parse("postworksmail://widget/inbox/$widgetId"),
        ).addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP,
        ).putExtra("accountId", widgetAccountId)
            .putExtra("openInbox", true)
        views.setOnClickPendingIntent(R.id.widget_title, PendingIntent.getActivity(
            context,
            widgetId * 10 + 9,
            title,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        ))
        val compose = Intent(
            context,
            MainActivity::class.java,
        ).setData(
            Uri.parse("postworksmail://widget/compose/$widgetId"),
        ).addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP,
        ).putExtra("compose", true)
            .putExtra("accountId", widgetAccountId)
        // The compose button uses the bare widgetId as its request code; its distinct data URI
        // keeps it from matching the row intents.
        views.setOnClickPendingIntent(R.id.widget_compose, PendingIntent.getActivity(context, widgetId, compose, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
        instance.updateAppWidget(widgetId, views)
    }

    /**
     * Moves dragged before or after target within the combined order: the saved order first, then
     * installed folders not yet in it. If target is not in the sequence, dragged goes to the end.
     * Example: order [A, B] with installed [B, C], dragging C BEFORE A, gives [C, A, B]; modes
     * other than BEFORE insert after the target.
     */
    @JvmStatic fun reorderFolders(
        order: List<String>,
        installed: List<String>,
        dragged: String,
        target: String,
        mode: Position,
    ): MutableList<String> {
        val sequence = (order + installed).distinct().toMutableList()
        sequence.remove(dragged)
        val index = sequence.indexOf(target)
        if (index < 0) {
            sequence.add(dragged)
            return sequence
        }
        val insertion = if (mode == Position.BEFORE) index else index + 1
        sequence.add(insertion, dragged)
        return sequence
    }

    /**
     * Chooses where a mail is restored to. It uses the mail's restoreFolder, or if that is blank,
     * the restoreFolder of the newest loaded copy with the same Message-ID in the same account.
     * That choice is discarded when it is the current folder or a trash folder. Local mails accept
     * only a local destination, else "local:受信箱"; server mails fall back to the inbox role path.
     */
    fun resolveDestination(
        item: MailItem,
        account: Account,
        loadedMails: List<MailItem>,
    ): String {
        val current = item.folder
        val original = item.restoreFolder.ifBlank {
            loadedMails.filter {
                it.accountId == item.accountId &&
                    it.messageId.isNotBlank() &&
                    it.messageId == item.messageId &&
                    it.restoreFolder.isNotBlank()
            }.maxByOrNull(MailItem::restoreAt)?.restoreFolder.orEmpty()
        }
        val destination = original.takeIf {
            it != current && it != account.roleFolderName(FolderRole.TRASH) && it != "local:ゴミ箱"
        }.orEmpty()
        if (current.startsWith(LOCAL_PREFIX)) {
            return destination.takeIf { it.startsWith(LOCAL_PREFIX) } ?: "local:受信箱"
        }
        return destination.ifBlank { account.roleFolderName(FolderRole.INBOX) }
    }

    /**
     * Maps a role to a folder path. POP3 keeps only INBOX on the server and every other role in
     * "local:" + localName. For other protocols, OUTBOX is always one fixed local path, and a role
     * with a blank stored path falls back to its local folder. For example, IMAP with a blank
     * sentFolder yields "local:" + FolderRole.SENT.localName.
     */
    @JvmStatic fun Account.roleFolderName(role: FolderRole): String {
        val localName = role.localName
        if (protocol == ProtocolType.POP3) {
            if (role == FolderRole.INBOX) return "INBOX"
            return LOCAL_PREFIX + localName
        }
        if (role == FolderRole.OUTBOX) return "local:送信待ち"
        val path = when (role) {
            FolderRole.INBOX -> inboxFolder
            FolderRole.SENT -> sentFolder
            FolderRole.DRAFTS -> draftsFolder
            FolderRole.JUNK -> junkFolder
            FolderRole.TRASH -> trashFolder
            FolderRole.ARCHIVE -> archiveFolder
            else -> ""
        }
        return if (protocol == ProtocolType.POP3 && role != FolderRole.INBOX || path.isBlank()) {
            LOCAL_PREFIX + localName
        } else {
            path
        }
    }

    /**
     * Returns the cached mails of this server folder whose uid is not among loadedUids. It does so
     * only in summary mode and never for local folders; otherwise the list is empty.
     */
    fun filterCached(
        account: String,
        folder: String,
        cached: Collection<MailItem>,
        loadedUids: Set<String>,
        summaryOnly: Boolean,
    ): List<MailItem> =
        if (!summaryOnly || folder.startsWith(LOCAL_PREFIX)) {
            emptyList()
        } else {
            cached.filter {
                it.accountId == account &&
                    it.folder == folder &&
                    it.uid !in loadedUids
            }
        }

    /**
     * Returns the inbox mails of the given accounts (the role inbox or "local:受信箱"), newest first,
     * one per itemId. Mails of accounts not in the list are dropped, and sorting before distinctBy
     * keeps the newest copy of each itemId.
     */
    fun uniqueInboxMails(
        mails: List<MailItem>,
        accounts: List<Account>,
    ): List<MailItem> {
        val accountMap =
            accounts.associateBy { it.accountId }

        return mails.filter { item ->
            val account =
                accountMap[item.accountId]
                    ?: return@filter false

            val folder =
                item.folder

            val inbox =
                account.roleFolderName(FolderRole.INBOX)

            folder == inbox ||
                folder == "local:受信箱"
        }
            .sortedWith(compareByDescending<MailItem> { it.timestamp })
            .distinctBy { it.itemId }
            .sortedWith(compareByDescending<MailItem> { it.timestamp })
    }

    /**
     * Gives the lowercase hex of the SHA-256 of the UTF-8 bytes, always 64 characters.
     */
    @JvmStatic fun sha256Hex(value: String): String =
        MessageDigest
            .getInstance("SHA-256")
            .digest(value.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }

    @JvmStatic fun normalizeLink(value: String): String? {
        val link =
            if (value.startsWith("www.", true)) {
                "https://$value"
            } else {
                value
            }

        return runCatching {
            val uri =
                URI(link)

            when (
                uri.scheme?.lowercase(Locale.ROOT)
                    ?: return null
            ) {
                "http", "https" ->
                    link.takeIf {
                        !uri.rawAuthority.isNullOrBlank()
                    }

                "mailto" ->
                    link.takeIf {
                        '@' in uri.rawSchemeSpecificPart
                    }

                else -> null
            }
        }.getOrNull()
    }

    /**
     * Applies a partial edit to base: absent keys keep base values, and a present key that fails
     * its check throws. SecurityMode.valueOf throws IllegalArgumentException for an unknown name.
     */
    fun applyAccountJson(base: Account, input: JSONObject): Account {
        // A given smtpPassword must be a String of at most 1024 characters without NUL. If it is
        // empty and smtpPasswordMode is also present, the stored password is kept; an empty value
        // without a mode clears it.
        var password = if (input.has("smtpPassword")) {
            val value = input.get("smtpPassword")
            require(value is String && value.length <= 1024 && '\u0000' !in value) {
                "送信パスワードをご確認ください"
            }
            if (value.isNotEmpty() || !input.has("smtpPasswordMode")) value else base.smtpPassword
        } else {
            base.smtpPassword
        }
        // "shared" clears the SMTP password. "separate" checks the password resolved above, so an
        // existing non-empty one is enough. Any other value throws.
        if (input.has("smtpPasswordMode")) {
            when (input.getString("smtpPasswordMode")) {
                "shared" -> password = ""
                "separate" -> require(password.isNotEmpty()) { "送信専用のパスワードを入力してください" }
                else -> error("送信パスワードの指定をご確認ください")
            }
        }
        return base.copy(
            username = optStringField(input, "username", base.username),
            smtpUsername = optStringField(input, "smtpUsername", base.smtpUsername),
            receivePort = optPortField(input, "receivePort", base.receivePort),
            sendPort = optPortField(input, "sendPort", base.sendPort),
            receiveSecurity = if (input.has("receiveSecurity")) {
                SecurityMode.valueOf(input.getString("receiveSecurity"))
            } else {
                base.receiveSecurity
            },
            sendSecurity = if (input.has("sendSecurity")) {
                SecurityMode.valueOf(input.getString("sendSecurity"))
            } else {
                base.sendSecurity
            },
            smtpPassword = password,
        )
    }

    /**
     * now is in seconds, as unverifiedJson passes it, so the result expires after 60 s when
     * unverified and after 600 s otherwise.
     */
    fun verificationJson(now: Long, status: String, reason: String) = JSONObject()
        .put("status", status).put("reason", reason)
        .put("checkedAt", now)
        .put("expiresAt", now + if (status == "unverified") 60 else 600)
        .put("revocation", "not_checked")
    /**
     * An absent key keeps current. A present value must be a String of at most 1024 characters
     * with no control characters, and it is stored trimmed; a JSON null or a number fails the
     * require.
     */
    fun optStringField(
        input: JSONObject,
        field: String,
        current: String,
    ): String {
        if (!input.has(field)) return current

        val value = input.get(field)
        require(
            value is String &&
                value.length <= 1024 &&
                value.none(Char::isISOControl),
        ) {
            "接続用のログインIDをご確認ください"
        }

        return value.trim()
    }
    fun unverifiedJson(reason: String) =
        verificationJson(System.currentTimeMillis() / 1000, "unverified", reason)

    /**
     * Reads the value through toString, so both 993 and "993" are accepted. The digit check runs
     * before toInt, so signs and overlong numbers never reach it; "0" then fails the range while
     * "070" yields 70.
     */
    fun optPortField(
        input: JSONObject,
        key: String,
        current: Int,
    ): Int {
        if (!input.has(key)) return current

        val rawPort =
            input.get(key).toString()

        require(
            rawPort.matches(Regex("[0-9]{1,5}")),
        ) {
            "ポート番号をご確認ください"
        }

        val value =
            rawPort.toInt()

        require(value in 1..65535) {
            "ポート番号をご確認ください"
        }

        return value
    }

    /**
     * Makes a summary copy: the body is cut to 200 characters, source and html are cleared, and
     * summaryOnly is set. If characters 199 and 200 form a surrogate pair, the cut moves to 199 so
     * half a pair is never kept.
     */
    fun truncateBody(m: MailItem): MailItem {
        val limit =
            200

        val body =
            if (m.body.length > limit) {
                m.body.substring(
                    0,
                    if (
                        m.body[limit - 1].isHighSurrogate() &&
                        m.body[limit].isLowSurrogate()
                    ) {
                        limit - 1
                    } else {
                        limit
                    },
                )
            } else {
                m.body
            }

        return m.copy(
            body = body,
            source = "",
            html = "",
            summaryOnly = true,
        )
    }

    /**
     * For a mail in a local folder that remembers its server folder, returns a copy pointing at
     * that server folder; any other mail comes back unchanged.
     */
    fun localMailSource(mail: MailItem): MailItem =
        if (
            mail.folder.startsWith(LOCAL_PREFIX) &&
            mail.remoteFolder.isNotBlank()
        ) {
            mail.copy(folder = mail.remoteFolder)
        } else {
            mail
        }

    /**
     * Runs reset when needed, then always closeCurrent, then reset again if shouldRetry() returns
     * true. shouldRetry is evaluated only after the close, and a step that throws stops the
     * sequence.
     */
    @JvmStatic suspend fun retryWhile(
        needed: Boolean,
        shouldRetry: () -> Boolean,
        reset: suspend () -> Unit,
        closeCurrent: suspend () -> Unit,
    ) {
        if (needed) reset()

        closeCurrent()

        if (shouldRetry()) reset()
    }

    /**
     * Checks the whole cause chain, so an AuthenticationFailedException wrapped in other
     * exceptions still counts.
     */
    fun isAuthFailure(error: Exception): Boolean =
        causeChain(error).any {
            it is AuthenticationFailedException
        }

    /**
     * Accepts only an HTTPS URI on one fixed host and the default port, without user info or
     * fragment, whose path names a preview APK with a three-part numeric version. A parse error
     * yields false.
     */
    fun isValidDownloadUrl(
        value: String,
    ) =
        runCatching {
            val url = URI(value)
            url.scheme == "https" && url.host == "updates.example" &&
                url.port in listOf(-1, 443) && url.userInfo == null && url.fragment == null &&
                url.path.matches(Regex("^/apps/apps/exampleapp/downloads/ExampleApp-[0-9]+\\.[0-9]+\\.[0-9]+-preview\\.apk$"))
        }.getOrDefault(false)

    /**
     * Hashes a stored row together with its kind, so the same row in summary and original form
     * gets different fingerprints. The JSONArray string is the hash input, so field order matters.
     * The hash is returned beside the row's columns, with unread as 1 or 0.
     */
    fun rowFingerprint(
        row: CachedMailRow,
        summaryOnly: Boolean,
    ) =
        JSONArray(
            listOf(
                if (summaryOnly) "summary" else "original",
                row.id,
                row.account,
                row.folder,
                row.stamp,
                row.unread,
                row.data,
            ),
        ).toString().let {
            val digest =
                MessageDigest
                    .getInstance("SHA-256")
                    .digest(it.toByteArray())
                    .joinToString("") { value -> "%02x".format(value) }

            linkedMapOf(
                "fingerprint" to digest,
                "kind" to if (summaryOnly) "summary" else "original",
                "id" to row.id,
                "account" to row.account,
                "folder" to row.folder,
                "stamp" to row.stamp,
                "unread" to if (row.unread) 1 else 0,
                "data" to row.data,
            )
        }

    /**
     * Unread count for one folder. A local folder counts its loaded unread mails directly. A
     * server folder starts from its stored FolderUnread count, or null when none is stored, and
     * adds, for each known item, its current unread state minus the recorded one. Example: count
     * 5, known {a: true, b: false}, with a now read and b now unread, gives 5 - 1 + 1 = 5.
     */
    fun unreadCount(
        accountId: String,
        targetFolder: String,
        allMails: List<MailItem>,
        counts: Map<String, FolderUnread>,
    ): Int? {
        val mails =
            allMails.filter {
                it.accountId == accountId &&
                    it.folder == targetFolder
            }

        if (targetFolder.startsWith(LOCAL_PREFIX)) {
            return mails.count(MailItem::unread)
        }

        val folder =
            counts[accountPathKey(accountId, targetFolder)]
                ?: return null

        val loaded =
            mails.associateBy(MailItem::itemId)

        val delta =
            (folder.known as Map<String, Boolean>).entries.sumOf { entry ->
                val wasUnread =
                    if (entry.value) 1 else 0

                val currentlyUnread =
                    if (loaded[entry.key]?.unread == true) {
                        1
                    } else {
                        0
                    }

                currentlyUnread - wasUnread
            }

        // The result never goes below 0, however large the negative delta.
        return (folder.count + delta).coerceAtLeast(0)
    }

    /**
     * Trims the text and removes one pair of surrounding angle brackets, so " <id@x> " becomes
     * "id@x"; a lone "<" stays as it is.
     */
    @JvmStatic fun stripAngles(value: String): String {
        val trimmed =
            value.trim()

        return if (
            trimmed.length >= 2 &&
            trimmed.startsWith("<") &&
            trimmed.endsWith(">")
        ) {
            trimmed.substring(1, trimmed.lastIndex)
        } else {
            trimmed
        }
    }

    /**
     * Redraws every placed instance of both widget providers from the application's repository. It
     * casts applicationContext to MailApp, so any context of this app works.
     */
    @JvmStatic fun refreshAllWidgets(context: Context) {
        val manager =
            AppWidgetManager.getInstance(context)

        val repository =
            (context.applicationContext as MailApp).repository

        listOf(
            UnifiedMailWidget::class.java,
            AccountMailWidget::class.java,
        ).forEach { provider ->
            manager.getAppWidgetIds(
                ComponentName(context, provider),
            ).forEach { widgetId ->
                updateWidget(
                    context,
                    widgetId,
                    repository,
                )
            }
        }
    }

    /**
     * Fetches the update manifest synchronously; it does network I/O, so Android forbids calling
     * it on the main thread. Redirects and caches are refused and at most 16 KiB is read. The
     * download URL and a 64-hex SHA-256 are validated before the manifest is returned. disconnect
     * runs on every path.
     */
    @JvmStatic fun fetchUpdateInfo(): JSONObject? {
        val connection =
            (URL("https://updates.example/apps/apps/exampleapp/downloads/preview-latest.json").openConnection() as HttpsURLConnection)

        try {
            connection.connectTimeout = 15_000
            connection.readTimeout = 15_000
            connection.instanceFollowRedirects = false
            connection.useCaches = false
            connection.setRequestProperty(
                "Cache-Control",
                "no-cache",
            )

            // Redirects are not followed, so a 3xx answer fails here too, with
            // IllegalArgumentException.
            if (connection.responseCode != 200) {
                throw IllegalArgumentException("更新情報を取得できませんでした")
            }

            val body =
                connection.inputStream.use { input ->
                    val output =
                        ByteArrayOutputStream()

                    val buffer =
                        ByteArray(2048)

                    while (true) {
                        val count =
                            input.read(buffer)

                        if (count < 0) break

                        output.write(buffer, 0, count)

                        // The check runs after each write, so a body longer than 16,384 bytes
                        // fails with IllegalArgumentException at most one 2 KiB buffer past the
                        // limit.
                        require(output.size() <= 16_384)
                    }

                    output.toByteArray()
                }.toString(Charsets.UTF_8)

            val update =
                JSONObject(body)

            // The manifest must name an allowed download URL and a lowercase 64-hex digest; a
            // missing key throws JSONException.
            require(
                isValidDownloadUrl(
                    update.getString("url"),
                ) &&
                    Regex("^[a-f0-9]{64}$")
                        .matches(update.getString("sha256")),
            ) {
                "更新情報を確認できませんでした"
            }

            // A manifest whose versionCode is 119 or lower yields null, meaning there is nothing
            // newer.
            return update.takeIf {
                it.getInt("versionCode") > 119
            }
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Replaces the account that has the same id in place, keeping list order, or appends it when
     * no id matches.
     */
    fun replaceAccount(
        current: List<Account>,
        updated: Account,
    ): List<Account> {
        val accountId =
            updated.accountId

        return if (
            current.isNotEmpty() &&
                current.any {
                    it.accountId == accountId
                }
        ) {
            current.map { account ->
                if (account.accountId == accountId) {
                    updated
                } else {
                    account
                }
            }
        } else {
            current + updated
        }
    }

    /**
     * Creates a message folder named child under parent on the server and returns its full path. A
     * blank parent means the first personal namespace, with trailing separators trimmed, or the
     * top level when there is none. A NUL separator is treated as no hierarchy, so nesting is then
     * refused. Every failure except cancellation and StageException is wrapped as a FOLDER_CREATE
     * StageException.
     */
    fun createFolder(store: Store, account: Account, child: String, parent: String): String {
        try {
            val requestedParent = parent
            var parent = requestedParent
            val seedFolder = if (requestedParent.isBlank()) store.personalNamespaces.firstOrNull() else null
            val separator = if (requestedParent.isNotBlank()) store.getFolder(requestedParent).separator else seedFolder?.separator ?: store.defaultFolder.separator
            val parentSeparator = separator.takeIf { it != '\u0000' }
            if (requestedParent.isBlank()) parent = seedFolder?.fullName.orEmpty().let { root -> parentSeparator?.let { root.trimEnd(it) } ?: root }
            val validatedChild = FolderNames.validateFolderName(child, parentSeparator)
            // Creation inside a server junk or trash tree is refused; '/' is used for that check
            // when the server reports no separator.
            require(!isInTrashOrJunk(account, parent, parentSeparator ?: '/')) { "迷惑メール・ゴミ箱の中には作成できません" }
            require(parent.isBlank() || store.getFolder(parent).exists()) { "親フォルダーがありません。一覧を更新してください" }
            require(
                parent.isBlank() || parentSeparator != null
            ) { "このサーバーは階層フォルダーに対応していません" }
            val path = if (parent.isBlank()) validatedChild else "$parent$parentSeparator$validatedChild"
            val folder = store.getFolder(path)
            require(!folder.exists()) { "同じ名前のフォルダーがあります" }
            // create returns false when the server refuses. The folder is then read back, so its
            // existence and HOLDS_MESSAGES type are confirmed before the path is returned.
            check(folder.create(Folder.HOLDS_MESSAGES)) { "サーバーがフォルダーの作成を受け付けませんでした。作成する場所・権限・容量をご確認ください" }
            check(folder.exists() && folder.type and Folder.HOLDS_MESSAGES != 0) { "作成後のフォルダーを確認できませんでした。一覧を更新してください" }
            // Subscribing is best effort: a failure is ignored and does not undo the creation.
            runCatching { folder.setSubscribed(true) }
            return path
        } catch (e: CancellationException) {
            throw e
        } catch (e: StageException) {
            throw e
        } catch (e: Exception) {
            throw StageException(MailOperation.FOLDER_CREATE, e, 0L)
        }
    }

    /** A sender's display name: decoded and repaired as decodeHeader does. */
    @JvmStatic fun displayName(value: String): String = decodeHeader(value)

    /**
     * Decodes RFC 2047 encoded words, keeping the raw text if that fails, then tries to repair
     * mojibake. If the result has characters in 0x80..0xFF, it is encoded as ISO-8859-1, then
     * windows-1252, and the bytes are read as strict UTF-8. A repair is accepted only if it
     * round-trips, contains more CJK characters than before and has no control characters other
     * than tab, CR and LF.
     */
    fun decodeHeader(value: String): String {
        val mime = runCatching {
            MimeUtility.decodeText(value)
        }.getOrDefault(value)
        // Repairs UTF-8 text that was decoded as ISO-8859-1 or windows-1252.
        return mime.takeIf {
            it.any { character -> character.code in 0x80..0xff }
        }?.let { decoded ->
            listOf("ISO-8859-1", "windows-1252").firstNotNullOfOrNull { charsetName ->
                runCatching {
                    val charset = Charset.forName(charsetName)
                    val encoded = charset.newEncoder()
                        .onMalformedInput(CodingErrorAction.REPORT)
                        .onUnmappableCharacter(CodingErrorAction.REPORT)
                        .encode(CharBuffer.wrap(decoded))
                    val bytes = ByteArray(encoded.remaining()).also(encoded::get)
                    Charsets.UTF_8.newDecoder()
                        .onMalformedInput(CodingErrorAction.REPORT)
                        .onUnmappableCharacter(CodingErrorAction.REPORT)
                        .decode(ByteBuffer.wrap(bytes)).toString() to charset
                }.getOrNull()?.takeIf { (utf8, charset) ->
                    String(utf8.toByteArray(Charsets.UTF_8), charset) == decoded
                }?.first?.takeIf { repaired ->
                    countCjk(repaired) > countCjk(decoded) &&
                        repaired.none { it.isISOControl() && it !in "\t\r\n" }
                }
            }
        } ?: mime
    }
    /**
     * Counts hiragana and katakana (0x3040..0x30FF) and CJK unified ideographs (0x4E00..0x9FFF);
     * half-width katakana and other CJK blocks are not counted.
     */
    fun countCjk(value: String) =
        value.count { it.code in 0x3040..0x30ff || it.code in 0x4e00..0x9fff }

    /**
     * Walks the pending list taken at the start. For each item that resolved reports true, every
     * pending entry with that key is removed and the new history is persisted at once, so removals
     * already made are kept if a later call fails or is cancelled.
     */
    @JvmStatic suspend fun pruneHistory(
        history: NotificationHistory,
        persist: suspend (NotificationHistory) -> Unit,
        resolved: suspend (MailItem) -> Boolean,
    ): NotificationHistory {
        var current =
            history

        (current.pending as List<MailItem>).forEach { item ->
            if (resolved(item)) {
                val key =
                    mailKey(item)

                current =
                    NotificationHistory.copy(current, null,
                        ArrayList((current.pending as List<MailItem>).filterNot { mailKey(it) == key }), 1,
                    )

                persist(current)
            }
        }

        return current
    }

    /**
     * Depth-first search for the first text/html part. Anything MimeAttachmentUtils.isAttachment
     * reports is skipped together with its subtree. Returns null when there is none, and throws
     * past 30 levels.
     */
    @JvmStatic fun findHtmlPart(part: Part, depth: Int): Part? {
        require(depth < MAX_NESTING_DEPTH) { "メールの構造が複雑すぎます" }
        if (MimeAttachmentUtils.isAttachment(part)) return null
        return when {
            part.isMimeType("text/html") -> part
            part.isMimeType("multipart/*") -> {
                val multipart = part.content as Multipart
                (0 until multipart.count).firstNotNullOfOrNull { index ->
                    findHtmlPart(multipart.getBodyPart(index), depth + 1)
                }
            }
            else -> null
        }
    }

    /**
     * True for the path itself or any descendant; the appended separator keeps "AB" from counting
     * as under "A". An empty parent matches only "" and paths that begin with the separator.
     */
    @JvmStatic fun isSubpath(separator: Char, parent: String, candidate: String) =
        candidate == parent || candidate.startsWith(parent + separator)

    /**
     * Server counterpart of buildLocalMoveTarget: returns the new full path, or null when the move
     * is refused. It is refused when FolderNames.isPathInScope is true for source, when the target
     * is the source or lies below it, when the target is a role folder (except INSIDE the trash),
     * or when the destination lies in junk or trash other than the trash folder itself. Example:
     * separator '.', source "A.B", target "C", INSIDE gives "C.B".
     */
    fun buildMoveTarget(
        account: Account,
        source: String,
        rawTarget: String,
        mode: Position,
        separator: Char,
    ): String? {
        if (FolderNames.isPathInScope(account, source, separator) || source == rawTarget || isSubpath(separator, source, rawTarget)) return null
        if (rawTarget in FolderRole.entries.filter { it != FolderRole.OUTBOX }.map { account.roleFolderName(it) } &&
            (rawTarget != account.roleFolderName(FolderRole.TRASH) || mode != Position.INSIDE)
        ) return null
        val target = if (mode == Position.INSIDE) rawTarget else rawTarget.substringBeforeLast(separator, "")
        if (isInTrashOrJunk(account, target, separator) && target != account.roleFolderName(FolderRole.TRASH)) return null
        val leaf = source.substringAfterLast(separator, source)
        return if (target.isBlank()) leaf else "$target$separator$leaf"
    }

    /**
     * Builds the key of the counts map read by unreadCount; the path part may itself contain '/'.
     */
    fun accountPathKey(accountId: String, path: String) = "$accountId/$path"

    /**
     * "A/B/C" gives "A/B", and a top-level path gives "".
     */
    @JvmStatic fun parentPath(path: String, separator: Char) =
        path.substringBeforeLast(separator, "")

    /**
     * Only server junk and trash paths count; local role folders are filtered out, so a POP3
     * account never matches.
     */
    @JvmStatic fun isInTrashOrJunk(account: Account, target: String, separator: Char) =
        listOf(FolderRole.JUNK, FolderRole.TRASH).map { account.roleFolderName(it) }
            .filterNot { it.startsWith(LOCAL_PREFIX) }.any { isSubpath(separator, it, target) }

    /**
     * Turns any failure into a single user message ending in [stage/code]. The cause chain is
     * tested in a fixed priority: deadline, timeout, connection limit, authentication, DNS, TLS,
     * connection, missing folder, stale or ambiguous reference, removed message and closed
     * connection. IMAP response classes from classifyProtocolError come next, then the image stage
     * and permissions, and last a generic category.
     */
    fun describeError(error: Exception): String {
        val chain = causeChain(error)
        // The first StageException in the chain supplies the stage prefix, its code in the tag and
        // the optional seconds figure.
        val stageError = chain.filterIsInstance<StageException>().firstOrNull()
        val stage = stageError?.stage
        // For each MessagingException, the first non-blank message along its own cause chain is
        // taken; all are joined and lowercased for the regex tests below.
        val messages = chain.filterIsInstance<MessagingException>()
            .joinToString(" ") { exception ->
                generateSequence(exception as Throwable) { it.cause }
                    .map { it.message.orEmpty() }
                    .firstOrNull(String::isNotBlank)
                    .orEmpty()
            }
            .lowercase(Locale.ROOT)
        val protocol = classifyProtocolError(error)
        // The first matching branch wins, so a socket timeout wrapped in an
        // AuthenticationFailedException still reports TIMEOUT.
        val (code, userMessage) = when {
            chain.any { it is MailDeadlineException } ->
                "TIME_LIMIT" to "通信が45秒以内に完了しなかったため接続を終了しました"
            chain.any { it is SocketTimeoutException } || Regex("timed? out|timeout").containsMatchIn(messages) ->
                "TIMEOUT" to "サーバーからの応答待ちで時間切れになりました"
            Regex("too many.*connection|connection.*limit|\\[limit\\]").containsMatchIn(messages) ->
                "CONNECTION_LIMIT" to "サーバーの同時接続数が制限されています。少し待ってから受信をお試しください"
            chain.any { it is AuthenticationFailedException } ->
                "AUTH" to "認証できませんでした。ユーザー名・パスワードをご確認ください"
            chain.any { it is UnknownHostException } ->
                "DNS" to "サーバー名の確認または名前解決に失敗しました。接続状態をご確認ください"
            chain.any { it is SSLException } ->
                "TLS" to "暗号化接続を確認できませんでした。サーバー名・証明書をご確認ください"
            chain.any { it is ConnectException || it is NoRouteToHostException } ->
                "CONNECT_FAILED" to "サーバーに接続できませんでした。Wi-Fi・モバイル通信・VPNの接続状態をご確認ください"
            chain.any { it is FolderNotFoundException } ->
                "FOLDER_MISSING" to "メールフォルダーが見つかりません。BOXの割り当てをご確認ください"
            chain.any { it is StaleListException } ->
                "STALE_REFERENCE" to "サーバー上で対象メールの保存先・識別情報を確認できませんでした"
            chain.any { it is DuplicateAccountException } ->
                "AMBIGUOUS_REFERENCE" to "同じ識別情報のメールが複数あります。一覧を再読み込みして選び直してください"
            chain.any { it is MessageRemovedException } ->
                "MESSAGE_MISSING" to "メールが移動または削除されています。一覧を再読み込みしてください"
            chain.any {
                it is FolderClosedException ||
                    it is StoreClosedException ||
                    it is SocketException
            } ->
                "CONNECTION_CLOSED" to "処理中に接続が閉じられました。接続状態をご確認ください"
            protocol == FailureReason.MISSING -> "IMAP_MISSING" to "サーバーから対象メールが存在しないという応答がありました"
            protocol == FailureReason.PERMISSION -> "IMAP_NOPERM" to "サーバーからアクセス権限がないという応答がありました"
            protocol == FailureReason.BAD_CHARSET -> "IMAP_BADCHARSET" to "サーバーが検索用の文字コードを受け付けませんでした"
            protocol == FailureReason.SERVER_BUG -> "IMAP_SERVERBUG" to "サーバー内部のエラーにより処理を完了できませんでした"
            protocol == FailureReason.UNAVAILABLE -> "IMAP_UNAVAILABLE" to "サーバーが一時的に処理を受け付けられませんでした"
            protocol == FailureReason.LIMIT -> "IMAP_LIMIT" to "サーバーの処理量または容量の制限に達しました"
            protocol == FailureReason.CANNOT -> "IMAP_CANNOT" to "サーバーがこの処理を実行できませんでした"
            protocol == FailureReason.BAD -> "IMAP_BAD" to "サーバーがIMAP命令を受け付けませんでした"
            protocol == FailureReason.NO -> "IMAP_NO" to "サーバーがIMAP命令の実行を拒否しました"
            stage == MailOperation.IMAGE -> "IMAGE_DECODE" to "画像を表示できませんでした。保存して他の画像アプリでもご確認ください"
            chain.any { it is SecurityException } -> "PERMISSION" to "必要なアクセス権限を確認できませんでした"
            else -> {
                // Fallback: the category is the simple class name of the last chain entry, cut to
                // 45 characters. The text is the first IllegalArgument or IllegalState message,
                // cut to 160. Example: StageException wrapping IllegalStateException("x") gives
                // code "IllegalStateException" with text "x".
                val specific = chain.firstOrNull {
                    it is IllegalArgumentException || it is IllegalStateException
                }
                val category = chain.lastOrNull()?.javaClass?.simpleName
                    .orEmpty().take(45).ifBlank { "UNKNOWN" }
                category to (
                    specific?.message?.take(160)
                        ?: "処理を完了できませんでした。末尾のエラーコードをお知らせください"
                    )
            }
        }

        val prefix = stage?.let { "${it.description}：" }.orEmpty()
        // lastSuccessAt, in milliseconds, is shown as whole seconds, so 90500 becomes 90; zero or
        // a negative value adds nothing.
        val restrictionWindow =
            stageError
                ?.lastSuccessAt
                ?.takeIf { it > 0 }
                ?.let { "（約${it / 1000}秒）" }

        // Without a StageException the tag starts with MAIL, for example "[MAIL/AUTH]".
        return "$prefix$userMessage${restrictionWindow ?: ""} [${stage?.code ?: "MAIL"}/$code]"
    }

    /**
     * The result is at most count, at most 30 when capped, and at most requested, which is raised
     * to at least 1. Example: capped with count 50 gives 10 for requested 10, 1 for requested 0
     * and 30 for null.
     */
    fun boundedCount(capped: Boolean, count: Int, requested: Int?): Int {
        val limit = if (capped) minOf(30, count) else count
        val upper = requested?.coerceAtLeast(1) ?: count
        return minOf(limit, upper)
    }

    // Reads a little-endian 32-bit integer.
    fun readIntLE(bytes: ByteArray, offset: Int): Int =
        ByteBuffer.wrap(bytes, offset, 4).order(ByteOrder.LITTLE_ENDIAN).int

    // Reads a little-endian unsigned 16-bit value.
    fun readShortLE(bytes: ByteArray, offset: Int): Int =
        (bytes[offset + 1].toInt() and 0xff) shl 8 or (bytes[offset].toInt() and 0xff)

    /**
     * Maps IMAP failures in the cause chain to a FailureReason. Each ProtocolException's response
     * text, or else its message, is checked for a leading bracketed response code, so
     * "[NONEXISTENT] ..." gives MISSING. CommandFailedException texts about vanished messages also
     * give MISSING. Only when no exception yields one of these is BAD chosen for any BAD response,
     * then NO for any NO response; otherwise the result is null.
     */
    @JvmStatic fun classifyProtocolError(
        error: Exception,
    ): FailureReason? {
        val chain =
            causeChain(error)

        // キャンセルは命令エラーとして分類しない。
        if (chain.any { it is CancellationException }) {
            return null
        }

        chain
            .filterIsInstance<ProtocolException>()
            .forEach { protocol ->
                val text =
                    (
                        protocol.response?.rest
                            ?: protocol.message.orEmpty()
                        ).lowercase(Locale.ROOT)

                // The text is lowercased first, and the code must be followed by a space or ']',
                // so "[overquota]" and "[limit 5]" both match. An unknown code falls through to
                // the text checks.
                when (
                    Regex("""^\[([a-z-]+)(?:[ \]])""")
                        .find(text)
                        ?.groupValues
                        ?.get(1)
                ) {
                    "overquota" ->
                        return FailureReason.LIMIT

                    "limit" ->
                        return FailureReason.LIMIT

                    "badcharset" ->
                        return FailureReason.BAD_CHARSET

                    "serverbug" ->
                        return FailureReason.SERVER_BUG

                    "unavailable" ->
                        return FailureReason.UNAVAILABLE

                    "inuse" ->
                        return FailureReason.UNAVAILABLE

                    "cannot" ->
                        return FailureReason.CANNOT

                    "authorizationfailed", "noperm" ->
                        return FailureReason.PERMISSION

                    "nonexistent" ->
                        return FailureReason.MISSING

                    "expungeissued" ->
                        return FailureReason.MISSING

                    "corruption" ->
                        return FailureReason.SERVER_BUG
                }

                if (
                    protocol is CommandFailedException &&
                    (
                        text.contains(
                            "some of the requested messages no longer exist",
                        ) ||
                            text.contains("message not found") ||
                            text.contains("message has been expunged")
                        )
                ) {
                    return FailureReason.MISSING
                }
            }

        // BAD is tested before NO across the whole chain, so a chain holding both reports BAD.
        if (
            chain.filterIsInstance<ProtocolException>().any {
                it.response?.isBAD == true ||
                    it is BadCommandException
            }
        ) {
            return FailureReason.BAD
        }

        if (
            chain.filterIsInstance<ProtocolException>().any {
                it.response?.isNO == true ||
                    it is CommandFailedException
            }
        ) {
            return FailureReason.NO
        }

        return null
    }

    /**
     * True for the account's trash role path or the local "local:ゴミ箱" folder.
     */
    fun isTrashMail(account: Account, mail: MailItem): Boolean {
        val folder = mail.folder
        return folder == account.roleFolderName(FolderRole.TRASH) ||
            folder == "local:ゴミ箱"
    }
}

/**
 * Settings key where rememberRecipients writes the history array that recipientHistory reads.
 */
private const val RECIPIENT_HISTORY_KEY = "recipient-history-v1"

/**
 * Maximum number of recipient entries that are stored and returned.
 */
private const val RECIPIENT_HISTORY_LIMIT = 500

/** Builds a log tag like `[STARTUP/step/ExceptionType/DETAIL]` for a startup failure. */
fun startupFailureTag(e: Exception): String {
    // An exception wrapped by startupStep reports its own step and is classified by its cause; any
    // other exception counts as the WORKSPACE step.
    val step = (e as? UnitValue)?.step ?: "WORKSPACE"
    val failure: Throwable = if (e is UnitValue) e.cause ?: e else e
    // Non-identifier characters are stripped and the name is cut to 64 characters so the tag stays
    // parseable; an anonymous class, whose simple name is empty, becomes "Exception".
    val type = Regex("[^A-Za-z0-9_]").replace(failure.javaClass.simpleName, "").take(64).ifEmpty { "Exception" }
    val message = (failure.message ?: "").lowercase(Locale.ROOT)
    // Checks run in order and the first match wins. Without a match the detail segment is omitted,
    // giving a tag such as [STARTUP/WORKSPACE/Type].
    val detail = when {
        message.contains("\u4e00\u89a7\u60c5\u5831\u306e\u5fa9\u5143\u7d50\u679c\u3092\u78ba\u8a8d\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f") -> "SUMMARY_VERIFY"
        message.contains("\u4fdd\u5b58\u30c7\u30fc\u30bf\u306e\u9000\u907f\u3092\u78ba\u8a8d\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f") -> "BACKUP_VERIFY"
        message.contains("no such column") || message.contains("has no column named") -> "SCHEMA_COLUMN"
        message.contains("no such table") -> "SCHEMA_TABLE"
        message.contains("row too big") || message.contains("cursorwindow") -> "ROW_SIZE"
        message.contains("malformed") || message.contains("not a database") -> "DATABASE_FORMAT"
        message.contains("database is locked") -> "DATABASE_BUSY"
        message.contains("disk is full") || message.contains("disk full") -> "STORAGE_FULL"
        else -> null
    }
    return "[STARTUP/$step/$type${detail?.let { "/$it" } ?: ""}]"
}

/** Drops folders the server reports as nonexistent; other failures keep the folder. */
fun keepReachableFolders(folders: ArrayList<String>, uidValidity: (String) -> Long): ArrayList<String> {
    val result = ArrayList<String>()
    for (folder in folders) {
        var keep = true
        try {
            val validity = uidValidity(folder)
            // UIDVALIDITY must be a non-zero unsigned 32-bit value, 1..4294967295; other values
            // throw and are handled by the catch below like any other error.
            if (1L > validity || validity >= 4294967296L) {
                throw IllegalStateException("\u691c\u7d22\u5148\u306e\u8b58\u5225\u60c5\u5831\u3092\u78ba\u8a8d\u3067\u304d\u307e\u305b\u3093")
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A cancellation wrapped inside another exception is rethrown, so a cancelled search
            // stops instead of being treated as a folder error. Any error that is not a missing
            // mailbox keeps the folder.
            causeChain(e).filterIsInstance<CancellationException>().firstOrNull()?.let { throw it }
            keep = !isMissingMailbox(e)
        }
        if (keep) {
            result.add(folder)
        }
    }
    return result
}

/**
 * Only 50, 100 or 200 are accepted; any other value becomes 50.
 */
fun normalizePageSize(value: Int): Int = value.takeIf { it in listOf(50, 100, 200) } ?: 50

/**
 * Clamps to 0.3..0.8. NaN and infinities fail the abs check, because any comparison with NaN is
 * false, and become 0.5.
 */
fun normalizeRatio(value: Float): Float = value.takeIf { abs(it) <= Float.MAX_VALUE }?.coerceIn(0.3f, 0.8f) ?: 0.5f

/**
 * A blank value means no bound and gives null. Otherwise the text must be four-digit year, month
 * and day joined by '-', must parse, and must print back identically, so a day missing from its
 * month is rejected.
 */
fun parseSearchDate(value: String): LocalDate? {
    val text = value.takeUnless { it.isBlank() } ?: return null
    if (!Regex("[0-9]{4}-[0-9]{2}-[0-9]{2}").matches(text)) {
        throw IllegalArgumentException("\u691c\u7d22\u671f\u9593\u306e\u65e5\u4ed8\u3092\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044")
    }
    val date = try {
        LocalDate.parse(text)
    } catch (e: DateTimeParseException) {
        null
    }
    if (date == null || date.toString() != text) {
        throw IllegalArgumentException("\u691c\u7d22\u671f\u9593\u306e\u65e5\u4ed8\u3092\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044")
    }
    return date
}

/** Server folders to search, leaving out junk and trash folders and their children. */
fun foldersToSearch(folders: List<String>, delimiter: Char, junk: String, trash: String): ArrayList<String> {
    // Names are compared with each folder's last segment, lowercased; substringAfterLast returns
    // the whole path when the delimiter is absent.
    val excludedNames = setOf(
        "junk", "spam", "junk email", "trash", "deleted items",
        "\u8ff7\u60d1\u30e1\u30fc\u30eb", "\u30b4\u30df\u7bb1",
    )
    // The junk and trash role paths are always excluded too; blank ones are dropped so they never
    // match.
    val excluded = (folders.filter { it.substringAfterLast(delimiter).lowercase(Locale.ROOT) in excludedNames } + listOf(junk, trash))
        .filter { !it.isBlank() }
    // Local folders are never searched, and the subtrees of excluded folders are removed through
    // isSubpath.
    return folders.distinct().filterTo(ArrayList()) { folder ->
        !folder.startsWith("local:") && excluded.none { MailUtils.isSubpath(delimiter, it, folder) }
    }
}

/** Renders the current page off the main thread (BackgroundTaskLambda kind 6); a failure becomes the status text. */
suspend fun renderPreviewPage(
    loading: MutableState<Boolean>, error: MutableState<String?>, bitmap: MutableState<Bitmap?>,
    file: File, page: MutableIntState, pageCount: MutableIntState,
) {
    loading.value = true
    try {
        // BackgroundTaskLambda returns the page bitmap and the page count; both are stored only
        // after it succeeds.
        val (image, count) = withContext(Dispatchers.IO, BackgroundTaskLambda(file, page, null, 6) as suspend CoroutineScope.() -> Pair<Bitmap, Int>)
        bitmap.value = image
        pageCount.intValue = count
        error.value = null
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // describeError produces the status text, so preview failures read like other mail errors.
        error.value = MailUtils.describeError(e)
    } finally {
        loading.value = false
    }
}

/**
 * State keyed by file resets when another file is shown, and the effect renders again whenever the
 * page index changes. On leaving composition the file's whole parent directory is deleted, so the
 * file must sit in a directory of its own.
 */
@Composable
fun FilePreviewDialog(file: File, name: String, onClose: () -> Unit) {
    val page = remember(file) { mutableIntStateOf(0) }
    val pageCount = remember(file) { mutableIntStateOf(0) }
    val bitmap = remember(file) { mutableStateOf<Bitmap?>(null) }
    val error = remember(file) { mutableStateOf<String?>(null) }
    val loading = remember(file) { mutableStateOf(true) }
    LaunchedEffect(file, page.intValue) {
        renderPreviewPage(loading, error, bitmap, file, page, pageCount)
    }
    DisposableEffect(file) {
        onDispose { file.parentFile?.deleteRecursively() }
    }
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        PdfViewerContent(name, { onClose() }, loading, error, bitmap, page, pageCount, 0).invoke(currentComposer, 0)
    }
}

/**
 * Hosts the mail UI: the WebView from MailWebController fills the screen, and this composable
 * supplies the native parts. Those are activity-result launchers for file choosing, picking and
 * export, the notification permission request, dialogs driven by view-model state, and cleanup
 * when the web host leaves composition.
 */
@Composable
fun MailScreen(vm: MailViewModel) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Holds the WebView file-chooser callback until the picker returns; the launcher answers it
    // and clears it.
    val chooserCallback = remember { mutableStateOf<ValueCallback<Array<Uri>>?>(null) }
    // pendingDocument is the deferred that a native command awaits. pendingImport is passed to
    // completeDocumentRequest as soundAccount, where a non-null account id marks the result as a
    // ringtone pick.
    val pendingDocument = remember { mutableStateOf<CompletableDeferred<JSONObject>?>(null) }
    val pendingImport = remember { mutableStateOf<String?>(null) }
    val pendingExport = remember { mutableStateOf<OutgoingAttachment?>(null) }
    val preview = remember { mutableStateOf<Pair<File, String>?>(null) }
    // The WebView expects every chooser callback to be answered, even with no URIs, before another
    // chooser opens.
    val fileChooserLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
        chooserCallback.value?.onReceiveValue(uris.toTypedArray())
        chooserCallback.value = null
    }
    // Handling the result can suspend for the contact query on IO, so it runs in the composition's
    // coroutine scope.
    val documentLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        scope.launch { completeDocumentRequest(context, vm, pendingImport, pendingDocument, result) }
    }
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("*/*")) { uri ->
        UriOrAnimationTask(scope, pendingExport, pendingDocument, context).invoke(uri)
    }
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { }
    // A one-slot array lets the later effects reach the bridge that is created inside the remember
    // block below.
    val bridges = remember { arrayOfNulls<MailBridge>(1) }
    val fileChooser = remember { MailChromeClient(fileChooserLauncher, chooserCallback, context) }
    // Created once per composition. The bridge's command callback builds a NativeCommandHandler
    // for each call, holding the launchers and pending states, so a native command can start a
    // picker and be answered through that state.
    val webHost = remember {
        val bridge = MailBridge(context, vm) { action, args ->
            NativeCommandHandler(
                vm, context, bridges, documentLauncher, importLauncher,
                preview, pendingDocument, pendingImport, pendingExport,
            ).invoke(action, args)
        }
        bridges[0] = bridge
        MailWebController(context, bridge, TaggedFunction1(context, 10), fileChooser)
    }
    // Runs again each time the confirm dialog is shown or hidden.
    LaunchedEffect(vm.confirmDialogVisible.value) {
        syncBridgeState(vm, bridges, webHost)
    }
    // Mode 0 runs in a child coroutine so mode 1 starts at once; both are cancelled together if
    // webHost changes.
    LaunchedEffect(webHost) {
        // Mode 0 loads the page once startup has finished; mode 1 hands the view model's events to it.
        launch { StartupLambda(vm, webHost, 0)() }
        StartupLambda(vm, webHost, 1)()
    }
    LaunchedEffect(vm) {
        vm.onScreenStarted(context)
    }
    LaunchedEffect(vm) {
        // showError's messages as Toasts (SuspendContinuation kind 12).
        (androidx.lifecycle.SuspendContinuation(vm, context, null, 12) as suspend (Any?) -> Any?).invoke(this)
    }
    // POST_NOTIFICATIONS is a runtime permission only from API 33; the result of the request is
    // ignored.
    LaunchedEffect(Unit) {
        if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }
    // The block runs each time the screen reaches STARTED and is cancelled when it drops below
    // STARTED.
    LaunchedEffect(lifecycle) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) { f1.z_2(context, null, 3).invoke(this) }
    }
    // When webHost leaves composition, it is passed with the chooser callback and the pending
    // request to WebViewCleaner.
    DisposableEffect(webHost) {
        onDispose { WebViewCleaner(webHost, chooserCallback, pendingDocument).a() }
    }
    if (vm.confirmDialogVisible.value) {
        AlertDialog(
            onDismissRequest = { vm.dismissConfirmDialog() },
            confirmButton = { ConfirmDialogConfirmButton(vm) },
            dismissButton = { ConfirmDialogDismissButton(vm) },
            title = { ConfirmDialogTitle() },
            text = { ConfirmDialogText() },
        )
    }
    if (!vm.errorMessage.value.isNullOrBlank()) {
        AlertDialog(
            onDismissRequest = { vm.clearError() },
            confirmButton = { ErrorDialogConfirmButton(vm) },
            title = { ErrorDialogTitle() },
            text = { ErrorDialogContent(vm.errorMessage.value.orEmpty(), 1).invoke(currentComposer, 0) },
        )
    }
    // Tapping outside does nothing; the button is the only way to clear this dialog.
    vm.blockingMessage.value?.let { message ->
        AlertDialog(
            onDismissRequest = { },
            confirmButton = { BlockingDialogConfirmButton(vm, scope, webHost) },
            title = { BlockingDialogTitle() },
            text = { Text(message) },
        )
    }
    preview.value?.let { (file, name) ->
        FilePreviewDialog(file, name, onClose = { preview.value = null })
    }
    // A failed start shows its text and the failing step's code in place of the page, which stays unloaded (StartupLambda).
    vm.startupError.value?.let { mailcore.StartupErrorScreen(it, 1); return }
    BackHandler(enabled = false) { webHost.webView.goBack() }
    // The WebView is created once and reused; the padding keeps it clear of the system bars and
    // the keyboard.
    AndroidView(
        factory = { webHost.webView },
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background, RectangleShape)
            .windowInsetsPadding(WindowInsets.systemBars)
            .imePadding(),
    )
}

/** The page learns the screen's state again (stored appearance) when the confirm dialog opens or closes. */
private suspend fun syncBridgeState(vm: MailViewModel, bridges: Array<MailBridge?>, webHost: MailWebController) {
    // Skipped once the web host is closed.
    @Suppress("UNCHECKED_CAST")
    if (!webHost.closed) bridges[0]?.let { withContext(Dispatchers.Main, app.display.MailActionTask(it, null, 3) as suspend CoroutineScope.() -> Any?) }
}

/**
 * Answers the pending activity-result command (NativeCommandHandler): native.sound stores the
 * picked notification sound on the account kept in [soundAccount]; native.deviceContact answers
 * the picked contact's address. Both pending values are read and cleared first; a cancelled pick
 * answers ok false.
 */
private suspend fun completeDocumentRequest(
    context: Context, vm: MailViewModel, soundAccount: MutableState<String?>,
    pending: MutableState<CompletableDeferred<JSONObject>?>, result: ActivityResult,
) {
    // Both pending values are taken and cleared before any suspension, so a request started
    // meanwhile is not answered by this result.
    val deferred = pending.value
    pending.value = null
    val accountId = soundAccount.value
    soundAccount.value = null
    val data = result.data
    try {
        // A cancelled pick, or one without data, answers only ok = false.
        val answer = JSONObject().put("ok", result.resultCode == Activity.RESULT_OK && data != null)
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            if (accountId != null) {
                val uri = data.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)?.toString().orEmpty()
                // first throws NoSuchElementException if the account was removed meanwhile; the
                // catch below then fails the deferred.
                val account = vm.repository.accounts.value.first { it.accountId == accountId }
                vm.repository.saveAccount(account.copy(soundUri = uri), false)
                answer.put("uri", uri)
            } else {
                // The query runs on IO. A null cursor or an empty result leaves only ok = true in
                // the answer.
                withContext(Dispatchers.IO) {
                    context.contentResolver.query(data.data!!, arrayOf(Email.ADDRESS, Email.DISPLAY_NAME), null, null, null)
                }?.use { if (it.moveToFirst()) answer.put("email", it.getString(0)).put("name", it.getString(1).orEmpty()) }
            }
        }
        deferred?.complete(answer)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Failures reach the awaiting command through the deferred instead of escaping the
        // coroutine.
        deferred?.completeExceptionally(e)
    }
}

/**
 * Both confirm-dialog buttons are disabled while vm.refreshing is true.
 */
@Composable
private fun ConfirmDialogConfirmButton(vm: MailViewModel) =
    TextButton({ vm.acceptCloudSwitch() }, enabled = !vm.refreshing.value, content = MailUtils.KEY_SETTINGS)

@Composable
private fun ConfirmDialogDismissButton(vm: MailViewModel) =
    TextButton({ vm.cancelCloudSwitch() }, enabled = !vm.refreshing.value, content = MailUtils.KEY_DRAFTS)

@Composable
private fun ConfirmDialogTitle() = Text("\u78ba\u8a8d")

@Composable
private fun ConfirmDialogText() = Text("\u7d9a\u884c\u3057\u307e\u3059\u304b\uff1f")

@Composable
private fun ErrorDialogConfirmButton(vm: MailViewModel) = TextButton({ vm.clearError() }, content = MailUtils.KEY_ATTACHMENTS)

@Composable
private fun ErrorDialogTitle() = Text("\u30a8\u30e9\u30fc")

/** The blocking dialog's only way out: the message is cleared and the page loaded again. */
@Composable
private fun BlockingDialogConfirmButton(vm: MailViewModel, scope: CoroutineScope, webHost: MailWebController) =
    TextButton({ vm.blockingMessage.value = null; scope.launch { webHost.reset(false) } }, content = MailUtils.KEY_QUEUE)

@Composable
private fun BlockingDialogTitle() = Text("\u304a\u77e5\u3089\u305b")

/**
 * Weighs the collected security reasons into a `scoring` object on [result]. Mail from a partner
 * domain gets credit, and invitation-like reasons may be turned into advisory notes.
 */
fun applyScoring(
    result: JSONObject,
    reasons: LinkedHashMap<String, JSONObject>,
    partnerDomain: Boolean,
    subject: String,
    body: String,
    credits: JSONObject?,
) {
    // Subject and body are scanned as one text after PhishingChecker.normalizeText;
    // containsPattern matches case-insensitively.
    val text = PhishingChecker.normalizeText(subject + "\n" + body)
    // businessContext is true when the text matches the event or meeting word list; it lets a
    // qr-request count as an invitation and adds contextCredit.
    val businessContext = containsPattern(
        text,
        "\u884c\u4e8b|\u51fa\u6b20|\u4f1a\u8b70|\u4f8b\u4f1a|\u52c9\u5f37\u4f1a|\u30bb\u30df\u30ca\u30fc|\u30a4\u30d9\u30f3\u30c8|\u4ea4\u6d41\u4f1a|\u7814\u4fee|\u8b1b\u6f14|\u4e8b\u696d.{0,16}(?:\u6848\u5185|\u7d39\u4ecb|\u304a\u52e7\u3081)|teams|zoom|meeting",
    )
    // The text is split at sentence ends and line breaks, and the first 500 pieces are kept.
    // Pieces matching the negation list, which includes "do not" and "never share", are dropped
    // before the request checks.
    val sentences = Regex("[\u3002\\r\\n!?\uff01\uff1f]+").split(text).take(500).filter {
        !containsPattern(
            it,
            "\u3057\u306a\u3044\u3067|\u8fd4\u4fe1\u3057\u306a\u3044|\u9001\u4ed8\u3057\u306a\u3044|\u9001\u4fe1\u3057\u306a\u3044|\u9001\u3089\u306a\u3044|\u767b\u9332\u3057\u306a\u3044|\u8ffd\u52a0\u3057\u306a\u3044|\u53c2\u52a0\u3057\u306a\u3044|\u767b\u9332.{0,4}\u4e0d\u8981|\u8981\u6c42\u3057\u307e\u305b\u3093|\u6c42\u3081\u307e\u305b\u3093|(?:\u6c42\u3081\u308b|\u304a\u9858\u3044\u3059\u308b|\u4f9d\u983c\u3059\u308b|\u8981\u6c42\u3059\u308b)\u3053\u3068\u306f\u3042\u308a\u307e\u305b\u3093|do not|never share",
        )
    }
    // qrRequest: some sentence has "qr" within 24 characters of one of the listed verbs, in either
    // order.
    val qrRequest = sentences.any {
        containsPattern(
            it,
            "qr.{0,24}(?:\u8fd4\u4fe1|\u9001\u4ed8|\u9001\u4fe1|\u63d0\u51fa)|(?:\u8fd4\u4fe1|\u9001\u4ed8|\u9001\u4fe1|\u63d0\u51fa).{0,24}qr",
        )
    }
    // risky: some sentence names a credential (the list includes "password" and "verification
    // code") together with an input, reply or send verb, or matches the third pattern, which pairs
    // two word lists within 30 characters.
    val risky = sentences.any {
        containsPattern(
            it,
            "\u30d1\u30b9\u30ef\u30fc\u30c9|\u8a8d\u8a3c\u30b3\u30fc\u30c9|\u6697\u8a3c\u756a\u53f7|\u30ef\u30f3\u30bf\u30a4\u30e0|\u30ab\u30fc\u30c9\u756a\u53f7|\u53e3\u5ea7\u60c5\u5831|\u672c\u4eba\u78ba\u8a8d\u66f8\u985e|password|verification code",
        ) && containsPattern(
            it,
            "\u5165\u529b|\u8fd4\u4fe1|\u9001\u4fe1|\u9001\u4ed8|\u6559\u3048|\u63d0\u51fa|\u77e5\u3089\u305b|\u56de\u7b54|input|reply|send",
        ) || containsPattern(
            it,
            "(?:\u632f\u308a?\u8fbc|\u9001\u91d1|\u652f\u6255|\u7d0d\u4ed8|\u5165\u91d1|\u6c7a\u6e08|\u8cfc\u5165).{0,30}(?:\u304f\u3060\u3055\u3044|\u4e0b\u3055\u3044|\u9858\u3044|\u5fc5\u8981|\u81f3\u6025)|(?:\u672c\u65e5\u4e2d|\u81f3\u6025|\u4eca\u3059\u3050).{0,30}(?:\u632f\u308a?\u8fbc|\u9001\u91d1|\u652f\u6255|\u8cfc\u5165)",
        )
    }
    val totals = LinkedHashMap<String, Int>()
    val invitationCodes = ArrayList<String>()
    var strongEvidence = false
    // Marketing reasons are ignored. chat, or qr-request in a business context, counts as an
    // invitation only when no sentence is a QR request or risky; an advisory link-mismatch also
    // counts. Advisory reasons weigh 10 and invitations 30; anything else weighs 80 and sets
    // strongEvidence.
    for ((code, reason) in reasons) {
        if (reason.optString("category") == "marketing") continue
        val invitation = code == "chat" && !qrRequest && !risky ||
            code == "qr-request" && businessContext && !qrRequest && !risky ||
            code == "link-mismatch" && reason.optBoolean("advisory")
        val (group, weight) = if (reason.optBoolean("advisory")) {
            "reference" to 10
        } else if (invitation) {
            "invitation" to 30
        } else {
            strongEvidence = true
            code to 80
        }
        // Within a group only the highest weight counts, and groups add up. Non-advisory codes are
        // their own groups, so two of them give 160, capped at 100; several advisories share one
        // group and add only 10.
        totals[group] = max(totals[group] ?: 0, weight)
        if (invitation) {
            invitationCodes.add(code)
        }
    }
    val raw = min(100, totals.values.sum())
    // Partner-domain credit applies only without strong evidence and with a nonzero raw score. It
    // is domainCredit (default 20, clamped 0..20) plus contextCredit (default 10, clamped 0..10)
    // when businessContext holds.
    val credit = if (partnerDomain && !strongEvidence && raw > 0) {
        val domainCredit = credits?.optInt("domainCredit", 20)?.coerceIn(0, 20) ?: 20
        val contextCredit = if (businessContext) credits?.optInt("contextCredit", 10)?.coerceIn(0, 10) ?: 10 else 0
        domainCredit + contextCredit
    } else {
        0
    }
    // The floor is 80 with strong evidence and 1 for any nonzero raw score, so credit can lower a
    // finding but never erase it. Example: one invitation (30) from a partner domain in business
    // context gives 30 - (20 + 10) = 0, raised to 1.
    val score = max(if (strongEvidence) 80 else if (raw > 0) 1 else 0, raw - credit)
    // adjusted needs a partner domain, no strong evidence, a score at most the advisory threshold
    // (default 20, clamped 0..20) and at least one invitation.
    val adjusted = partnerDomain && !strongEvidence &&
        score <= (credits?.optInt("advisoryThreshold", 20)?.coerceIn(0, 20) ?: 20) &&
        invitationCodes.isNotEmpty()
    if (adjusted) {
        // The reason objects are edited in place, so the caller's map sees them marked advisory
        // with the note appended.
        for (code in invitationCodes) {
            val reason = reasons[code] ?: continue
            reason.put("advisory", true).put(
                "text",
                reason.getString("text") +
                    " \u767b\u9332\u6e08\u307f\u306e\u53d6\u5f15\u5148\u30c9\u30e1\u30a4\u30f3\u304b\u3089\u306e\u6848\u5185\u306e\u305f\u3081\u53c2\u8003\u60c5\u5831\u3068\u3057\u3066\u8868\u793a\u3057\u3066\u3044\u307e\u3059\u3002\u9001\u4fe1\u8005\u672c\u4eba\u3084\u53c2\u52a0\u5148\u306e\u5b89\u5168\u6027\u3092\u4fdd\u8a3c\u3059\u308b\u3082\u306e\u3067\u306f\u3042\u308a\u307e\u305b\u3093\u3002",
            )
        }
    }
    // Only the scoring summary is written to result; the advisory edits live in the reasons map.
    result.put(
        "scoring",
        JSONObject().put("version", 1).put("raw", raw).put("credit", credit).put("score", score)
            .put("partnerDomain", partnerDomain).put("businessContext", businessContext)
            .put("strongEvidence", strongEvidence).put("adjusted", adjusted),
    )
}

/**
 * Compiles the pattern again on every call, case-insensitively.
 */
fun containsPattern(input: String, pattern: String): Boolean =
    Regex(pattern, RegexOption.IGNORE_CASE).containsMatchIn(input)

/** Account-scoped key of the thread root: the first referenced message id, else the message's own id. */
fun threadKey(mail: MailMessage): String {
    // The first References token starting with '<' is the root. Without one, the Message-ID is
    // used, or the local id when that is blank. Example: references "<a@x> <b@x>" give accountId +
    // "/<a@x>".
    val reference = mail.references.trim().split(Regex("\\s+")).firstOrNull { it.startsWith('<') }
    return mail.accountId + "/" + (reference ?: mail.messageId.ifBlank { mail.id })
}

/**
 * Reads a persisted NotificationHistory; null JSON means a fresh, empty history. Each cursor needs
 * validity and uid longs, and each pending row needs the column fields plus data, else
 * JSONException is thrown. Pending rows load as full mails, not summaries.
 */
fun parseSyncState(json: String?): NotificationHistory {
    if (json == null) {
        return NotificationHistory(emptyMap<String, NotificationCursor>(), emptySet<String>(), emptyList<MailItem>())
    }
    val root = JSONObject(json)
    val cursors = root.optJSONObject("cursors") ?: JSONObject()
    val seen = root.optJSONArray("seen") ?: JSONArray()
    val pending = root.optJSONArray("pending") ?: JSONArray()
    val cursorMap = cursors.keys().asSequence().associateWith {
        val cursor = cursors.getJSONObject(it)
        NotificationCursor(cursor.getLong("validity"), cursor.getLong("uid"))
    }
    val seenIds = (0 until seen.length()).map { seen.getString(it) }.toSet()
    val pendingMessages = (0 until pending.length()).map {
        val item = pending.getJSONObject(it)
        MailUtils.mailFromJson(
            item.getString("id"),
            item.getString("account"),
            item.getString("folder"),
            item.getLong("stamp"),
            item.getInt("unread") == 1,
            item.getString("data"),
            false,
        )
    }
    return NotificationHistory(cursorMap, seenIds, pendingMessages)
}

/**
 * Quick check of a typed address after normalizeAddressInput. The text must be non-empty, have no
 * whitespace, control or format characters (Unicode Cf, such as zero-width ones), contain exactly
 * one '@' and have text on both sides. Returns a message, or null when the check passes.
 */
fun emailAddressError(value: String): String? {
    val text = normalizeAddressInput(value)
    if (text.isEmpty()) {
        return "\u30e1\u30fc\u30eb\u30a2\u30c9\u30ec\u30b9\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044"
    }
    if (text.any {
            it.isWhitespace() || Character.isSpaceChar(it) || Character.isISOControl(it) ||
                Character.getType(it) == Character.FORMAT.toInt()
        }
    ) {
        return "\u30e1\u30fc\u30eb\u30a2\u30c9\u30ec\u30b9\u306b\u7a7a\u767d\u30fb\u6539\u884c\u30fb\u898b\u3048\u306a\u3044\u6587\u5b57\u304c\u542b\u307e\u308c\u3066\u3044\u307e\u3059\u3002\u5165\u529b\u3057\u76f4\u3057\u3066\u304f\u3060\u3055\u3044"
    }
    if (text.count { it == '@' } != 1) {
        return "\u30e1\u30fc\u30eb\u30a2\u30c9\u30ec\u30b9\u306b\u300c@\u300d\u30921\u3064\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044"
    }
    if (text.substringBefore('@').isEmpty() || text.substringAfter('@').isEmpty()) {
        return "\u300c@\u300d\u306e\u524d\u5f8c\u306b\u30e1\u30fc\u30eb\u30a2\u30c9\u30ec\u30b9\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044"
    }
    return null
}

/** History entries for every parsable address in the three recipient fields; unparsable fields are skipped. */
fun recipientHistoryEntries(account: String, to: String, cc: String, bcc: String, usedAt: Long): ArrayList<JSONObject> {
    val entries = ArrayList<JSONObject>()
    for (field in listOf(to, cc, bcc)) {
        entries.addAll(
            runCatching {
                // used is stored in seconds while usedAt is in milliseconds. A parse error drops
                // only that one field's addresses.
                parseAddresses(field, "\u5b9b\u5148").map { address ->
                    JSONObject().put("account", account).put("email", address.address)
                        .put("name", address.personal ?: "").put("used", usedAt / 1000)
                }
            }.getOrDefault(emptyList()),
        )
    }
    return entries
}

/**
 * Only for IMAP accounts with a folder order: the entry equal to the inbox role path ignoring
 * case, else the first entry. Any other account gets null.
 */
fun inboxFolder(account: MailAccount): String? {
    if (account.protocol != MailProtocol.IMAP || account.folderOrder.isEmpty()) {
        return null
    }
    return account.folderOrder.firstOrNull { it.equals(account.roleFolderName(FolderRole.INBOX), ignoreCase = true) }
        ?: account.folderOrder.firstOrNull()
}

/**
 * Detects S/MIME detached signatures by MIME type, ignoring parameters and case, or by a ".p7s"
 * file name.
 */
fun isSignatureAttachment(name: String, mime: String): Boolean {
    val types = setOf("application/pkcs7-signature", "application/x-pkcs7-signature")
    return mime.substringBefore(';').trim().lowercase(Locale.ROOT) in types ||
        name.trim().endsWith(".p7s", ignoreCase = true)
}

/**
 * A draft counts as changed if it has To, Cc or Bcc text, a subject, attachments, or a body other
 * than the signature, comparing trimmed text. Example: body "\n--\nsig\n" with signature "--\nsig"
 * is unchanged.
 */
fun isDraftModified(d: Draft, signature: String = ""): Boolean =
    !d.to.isBlank() || !d.subject.isBlank() || d.attachments.isNotEmpty() ||
        d.cc.trim() != "".trim() ||
        d.bcc.trim() != "".trim() ||
        d.body.trim() != signature.trim()

/** Carries locally known state of [previous] over to a freshly fetched [current] copy of the same message. */
fun mergeWithPrevious(current: MailMessage, previous: MailMessage?, protocol: MailProtocol): MailMessage {
    if (previous == null) {
        return current
    }
    // A message already in a local folder keeps that folder (with the server folder it came from) and its seen state.
    val previousLocal = previous.folder.startsWith("local:")
    // MailItem keeps the preview as body/loaded, the HTML body as html/htmlLoaded and the flags as
    // label/labelRevision; it has no reply, size, answered, security, category or note fields. Body
    // and html come from previous, so a previous summary copy leaves the merge a summary too.
    val keepFlags = protocol != MailProtocol.POP3 && !previousLocal && current.labelRevision >= previous.labelRevision
    // The copy is positional, so the argument order must match MailItem.copy's parameters. current
    // supplies identity, timestamp, the attachment list (else previous's), the HTML flag and
    // reply-to, and its folder and unread state unless previous is local or the protocol is POP3.
    // previous supplies body, source, decoded HTML, inline images, charsets and summaryOnly.
    return MailItem.copy(
        current, current.itemId, current.uid, if (!previousLocal) current.folder else previous.folder, current.timestamp,
        if (protocol != MailProtocol.POP3 && !previousLocal) current.unread else previous.unread,
        previous.body, previous.loaded, previous.source, current.hasAttachments || previous.hasAttachments,
        current.attachments.ifEmpty { previous.attachments }, previous.bodyDecodeVersion, previous.bodyCharset,
        current.charsetOverride, current.hasHtml, previous.html, previous.htmlLoaded, previous.inlineImages, current.dateVersion,
        current.restoreFolder, current.restoreAt, if (!previousLocal) current.remoteFolder else previous.remoteFolder, previous.summaryOnly, previous.htmlCharset,
        if (keepFlags) current.label else previous.label, previous.labelRevision, current.replyTo, current.replyToKnown, 0, 0,
    )
}

/** Merges [previous] reasons into [result], keeping the more severe or non-advisory reason per code. */
fun mergeSecurityReasons(result: JSONObject, previous: JSONObject) {
    val merged = LinkedHashMap<String, JSONObject>()
    val order = listOf("spoof", "relationship", "chat", "marketing")
    for (source in listOf(previous, result)) {
        val reasons = source.getJSONArray("reasons")
        for (i in 0 until reasons.length()) {
            val reason = reasons.getJSONObject(i)
            // A reason without a code gets a key unique to its source and index, so it is never
            // merged with another.
            val code = reason.optString("code", "${source === result}-$i")
            val existing = merged[code]
            // previous is read first, so on a tie the previous reason stays. result's reason wins
            // only when it is more severe, or equally severe and non-advisory against an advisory
            // one.
            if (existing == null ||
                order.indexOf(reason.getString("category")) < order.indexOf(existing.getString("category")) ||
                order.indexOf(reason.getString("category")) == order.indexOf(existing.getString("category")) &&
                !reason.optBoolean("advisory") && existing.optBoolean("advisory")
            ) {
                merged[code] = reason
            }
        }
    }
    // The overall category is the most severe one present. advisory is true only when at least one
    // non-marketing reason exists and every such reason is advisory.
    val category = order.firstOrNull { name -> merged.values.any { it.getString("category") == name } }
    val relevant = merged.values.filter { it.getString("category") != "marketing" }
    result.put("category", category ?: JSONObject.NULL)
        .put("reasons", JSONArray(merged.values))
        .put("advisory", relevant.isNotEmpty() && relevant.all { it.optBoolean("advisory") })
}

/** True when the server answered that the mailbox does not exist. */
fun isMissingMailbox(e: Exception): Boolean {
    // A cancellation anywhere in the chain never counts as a missing mailbox.
    if (causeChain(e).any { it is CancellationException }) {
        return false
    }
    return causeChain(e).filterIsInstance<ProtocolException>().any { error ->
        val response = error.response
        // Only NO responses or CommandFailedException count. A bracketed response code decides on
        // its own, and only NONEXISTENT counts; without one, the text is matched against common
        // missing-mailbox phrases.
        if (response != null && response.isNO || error is CommandFailedException) {
            val text = (error.response?.rest ?: error.message ?: "").trim()
            val code = Regex("^\\[([A-Z-]+)(?:[ \\]])", RegexOption.IGNORE_CASE).find(text)
                ?.groupValues?.get(1)?.uppercase(Locale.ROOT)
            if (code != null) {
                code == "NONEXISTENT"
            } else {
                Regex(
                    "\\bmailbox (?:does not exist|doesn't exist|not found)\\b|\\bno such mailbox\\b",
                    RegexOption.IGNORE_CASE,
                ).containsMatchIn(text)
            }
        } else {
            false
        }
    }
}

/** Turns full-width ASCII into half-width and trims spaces and invisible characters. */
fun normalizeAddressInput(value: String): String =
    value.map { if (it in '\uff01'..'\uff5e') it - 65248 else it }
        .joinToString("")
        .trim { it.isWhitespace() || Character.isSpaceChar(it) || it == '\u200b' || it == '\ufeff' }

/**
 * Parses a comma-separated list with InternetAddress.parse in strict mode, rejecting control
 * characters, group syntax and invalid addresses; label starts every error message. Any
 * AddressException becomes IllegalArgumentException, and an empty field gives an empty array.
 */
fun parseAddresses(raw: String, label: String): Array<InternetAddress> {
    val text = normalizeAddressInput(raw)
    if (text.any { Character.isISOControl(it) }) {
        throw IllegalArgumentException(
            label + "\u306e\u30e1\u30fc\u30eb\u30a2\u30c9\u30ec\u30b9\u306b\u6539\u884c\u30fb\u5236\u5fa1\u6587\u5b57\u304c\u542b\u307e\u308c\u3066\u3044\u307e\u3059\u3002\u5165\u529b\u3092\u3054\u78ba\u8a8d\u304f\u3060\u3055\u3044",
        )
    }
    try {
        val addresses = InternetAddress.parse(text, true)
        for (address in addresses) {
            if (address.isGroup) {
                throw IllegalArgumentException(
                    label + "\u306f\u30e1\u30fc\u30eb\u30a2\u30c9\u30ec\u30b9\u3092\u30ab\u30f3\u30de\u3067\u533a\u5207\u3063\u3066\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044",
                )
            }
            address.validate()
        }
        return addresses
    } catch (e: AddressException) {
        throw IllegalArgumentException(
            label + "\u306e\u30e1\u30fc\u30eb\u30a2\u30c9\u30ec\u30b9\u306e\u5f62\u5f0f\u3092\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044\u3002\u8907\u6570\u306e\u5834\u5408\u306f\u534a\u89d2\u30ab\u30f3\u30de\u3067\u533a\u5207\u3063\u3066\u304f\u3060\u3055\u3044",
        )
    }
}

/**
 * The sender address is only validated. To must hold at least one address. The account's automatic
 * Cc and Bcc addresses are appended after the draft's own, and the lists are combined as they are.
 */
fun buildRecipients(account: MailAccount, d: Draft): OutgoingRecipients {
    parseAddresses(account.address, "\u5dee\u51fa\u4eba")
    val to = parseAddresses(d.to, "\u5b9b\u5148\uff08To\uff09")
    if (to.isEmpty()) {
        throw IllegalArgumentException("\u5b9b\u5148\uff08To\uff09\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044")
    }
    val cc = parseAddresses(d.cc, "Cc") +
        parseAddresses(account.autoCc, "\u81ea\u52d5Cc\uff08\u5171\u901a\u8a2d\u5b9a\uff09")
    val bcc = parseAddresses(d.bcc, "Bcc") +
        parseAddresses(account.autoBcc, "\u81ea\u52d5Bcc\uff08\u5171\u901a\u8a2d\u5b9a\uff09")
    return OutgoingRecipients(to, cc, bcc)
}

/** Stored recipient history of existing accounts plus recipients of sent mail, newest first and deduplicated. */
fun recipientHistory(repo: MailRepository): JSONArray {
    val accounts = repo.accounts.value.associateBy { it.id }
    // Stored JSON that cannot be read counts as empty, and entries of accounts that no longer
    // exist are dropped.
    val stored = runCatching { JSONArray(repo.settings.getString(RECIPIENT_HISTORY_KEY) ?: "[]") }
        .getOrElse { JSONArray() }
    val history = (0 until stored.length()).map { stored.getJSONObject(it) }
        .filter { accounts.containsKey(it.optString("account")) }
        .toMutableList()
    for (message in repo.messages.value) {
        val account = accounts[message.accountId] ?: continue
        val sentFolder = account.sentFolder
        // Sent mail is recognised by the account's sent folder, when one is set, or by the fixed
        // local sent path.
        if (message.folder == sentFolder && !sentFolder.isBlank() || message.folder == "local:\u9001\u4fe1\u6e08\u307f") {
            history.addAll(recipientHistoryEntries(account.id, message.to, message.cc, message.bcc, message.timestamp))
        }
    }
    // Sorting by used before distinctBy keeps each account/address pair's newest entry, comparing
    // addresses ignoring case; at most 500 entries are returned.
    return JSONArray(
        history.sortedByDescending { it.optLong("used") }
            .distinctBy { it.optString("account") + ":" + it.optString("email").lowercase(Locale.ROOT) }
            .take(RECIPIENT_HISTORY_LIMIT),
    )
}

/**
 * Classifies a message as marketing using the regex [rules]; returns the reason object,
 * or null when the message looks like a conversation, a transaction or an inquiry.
 */
fun marketingReason(message: JSONObject, rules: JSONObject?): JSONObject? {
    if (rules == null) {
        return null
    }
    val patterns = LinkedHashMap<String, Regex>()
    // Every string-valued rule becomes a Regex. getValue below throws NoSuchElementException if
    // discussion, disclosure, transaction or inquiry is missing, or if the weights lack cold,
    // pitch, promotion or trial.
    for (key in rules.keys().asSequence().filter { rules.opt(it) is String }) {
        patterns[key] = Regex(rules.getString(key))
    }
    // NFKC folds full-width and compatibility forms, so patterns written in half-width characters
    // still match.
    val subject = Normalizer.normalize(message.optString("subject").take(1000), Normalizer.Form.NFKC)
    val html = message.optString("html").take(262144)
    var text = message.optString("text").take(24000)
    var htmlLink = false
    // When HTML is present, its visible text replaces the plain text, with scripts, styles and
    // common quote and signature blocks removed; any http(s) anchor counts as a link.
    if (!html.isBlank()) {
        val document = Jsoup.parse(html, "")
        document.select(
            "script,style,head,blockquote,.gmail_quote,.gmail_signature,.yahoo_quoted,.moz-cite-prefix,#divRplyFwdMsg",
        ).remove()
        htmlLink = document.select("a[href]").any {
            Regex("^https?://", RegexOption.IGNORE_CASE).containsMatchIn(it.attr("href"))
        }
        document.body().text().takeUnless { it.isBlank() }?.let { text = it.take(24000) }
    }
    // Own text only: quoted lines are skipped and everything from a signature or quote header on is cut.
    val lines = ArrayList<String>()
    for (line in text.lines()) {
        if (Regex("^\\s*(?:>|\uff1e|\\||\uff5c)").containsMatchIn(line)) {
            continue
        }
        if (Regex(
                "^\\s*(?:--\\s*$|[-_]{3,}.*(?:\u5143\u306e\u30e1\u30fc\u30eb|Original Message)|On .{0,160}wrote:)",
                RegexOption.IGNORE_CASE,
            ).containsMatchIn(line)
        ) {
            break
        }
        lines.add(line)
    }
    val body = Normalizer.normalize(lines.joinToString("\n"), Normalizer.Form.NFKC)
    val hasLink = htmlLink || Regex("https?://[^\\s<>]+", RegexOption.IGNORE_CASE).containsMatchIn(body)
    // A discussion match in the subject or in the first 200 characters of the body ends the check
    // with null.
    if (patterns.getValue("discussion").containsMatchIn(subject)) {
        return null
    }
    if (patterns.getValue("discussion").containsMatchIn(body.take(200))) {
        return null
    }
    val combined = Regex("\\s+").replace("$subject $body", " ")
    val score = rules.getJSONObject("score")
    val weights = score.getJSONObject("weights")
    val signals = LinkedHashMap<String, Boolean>()
    for (key in weights.keys()) {
        signals[key] = if (key == "link") hasLink else patterns.getValue(key).containsMatchIn(combined)
    }
    // Only the header block, up to the first blank line with CRLF or LF endings, is searched for
    // In-Reply-To or References.
    val headers = message.optString("headers", message.optString("source")).take(262144)
        .substringBefore("\r\n\r\n").substringBefore("\n\n")
    val reply = Regex("^\\s*(?:re(?:\\[[0-9]+\\])?|\u8fd4\u4fe1)\\s*[:\uff1a]", RegexOption.IGNORE_CASE).containsMatchIn(subject) ||
        Regex(
            "^(?:In-Reply-To|References):\\s*\\S",
            setOf(RegexOption.MULTILINE, RegexOption.IGNORE_CASE),
        ).containsMatchIn(headers)
    val disclosure = patterns.getValue("disclosure").containsMatchIn(subject) ||
        patterns.getValue("disclosure").containsMatchIn(body.take(300))
    val coldPitch = signals.getValue("cold") && signals.getValue("pitch") && !reply
    // Returns null on any of three exits: a transaction subject without disclosure or an
    // unsolicited pitch; an inquiry without a pitch or disclosure; or no disclosure, pitch,
    // promotion or trial signal at all.
    if (patterns.getValue("transaction").containsMatchIn(subject) && !disclosure && !coldPitch ||
        patterns.getValue("inquiry").containsMatchIn(combined) && !signals.getValue("pitch") && !disclosure ||
        !disclosure && !signals.getValue("pitch") && !signals.getValue("promotion") && !signals.getValue("trial")
    ) {
        return null
    }
    val matched = signals.filterValues { it }.keys.toList()
    var total = 0
    for (key in matched) {
        total += weights.getInt(key)
    }
    // A reply without disclosure raises the threshold by replyPenalty. Example: weights cold 2,
    // pitch 3 and link 1 with threshold 5 give 6 when all three match, which yields a reason;
    // three matched signals are always required.
    val threshold = score.getInt("threshold") + if (reply && !disclosure) score.getInt("replyPenalty") else 0
    if (matched.size >= 3 && total >= threshold) {
        return JSONObject().put("category", "marketing").put("text", rules.getString("notice"))
            .put("score", total).put("signals", JSONArray(matched))
    }
    return null
}

/** Registrable domain of [domain] by the public suffix [rules], or null for invalid or private names. */
fun registrableDomain(rules: Set<String>, domain: String): String? {
    val host = domain.lowercase(Locale.ROOT)
    val labels = host.split('.')
    // Empty rules, names over 253 characters, single labels, invalid labels, all-numeric last
    // labels and private or reserved top-level names all give null.
    if (rules.isEmpty() || host.length > 253 || labels.size < 2) {
        return null
    }
    if (!labels.all { Regex("[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?").matches(it) }) {
        return null
    }
    if (labels.last().none { it in 'a'..'z' }) {
        return null
    }
    if (labels.last() in setOf(
            "localhost", "local", "localdomain", "internal", "intranet", "lan",
            "home", "test", "invalid", "example", "onion",
        )
    ) {
        return null
    }
    // Applies the public suffix list: the longest matching rule sets suffixSize, in labels, and a
    // wildcard "*.x" matches one more label. An exception rule "!x" returns x itself at once, and
    // the default suffix is the last label. Example: rules {"jp", "co.jp"} with host "a.b.co.jp"
    // give suffix co.jp and result "b.co.jp".
    var suffixSize = 1
    for (i in labels.indices) {
        val suffix = labels.drop(i).joinToString(".")
        if (rules.contains("!$suffix")) {
            return labels.takeLast(labels.size - i).joinToString(".")
        }
        if (rules.contains(suffix)) {
            suffixSize = max(suffixSize, labels.size - i)
        }
        if (i + 1 < labels.size && rules.contains("*." + labels.drop(i + 1).joinToString("."))) {
            suffixSize = max(suffixSize, labels.size - i)
        }
    }
    // A name that is itself a public suffix gives null.
    if (labels.size > suffixSize) {
        return labels.takeLast(suffixSize + 1).joinToString(".")
    }
    return null
}

/**
 * New entries, stamped with the current time, are placed ahead of the existing history, so
 * distinctBy keeps them. The merged list is capped at 500 and written back; it also holds the
 * sent-mail recipients that recipientHistory derives.
 */
fun rememberRecipients(repo: MailRepository, account: MailAccount, d: Draft) {
    val history = recipientHistory(repo)
    val entries = recipientHistoryEntries(account.id, d.to, d.cc, d.bcc, System.currentTimeMillis())
    val stored = (0 until history.length()).map { history.getJSONObject(it) }
    val merged = (entries + stored)
        .distinctBy { it.optString("account") + ":" + it.optString("email").lowercase(Locale.ROOT) }
        .take(RECIPIENT_HISTORY_LIMIT)
    repo.settings.putString(RECIPIENT_HISTORY_KEY, JSONArray(merged).toString())
}

/** ASCII, lower-case domain of a single address, or null when it is not a valid public host name. */
fun addressDomain(address: String): String? = runCatching {
    require(address.count { it == '@' } == 1)
    // IDN.toASCII turns an internationalised domain into its ASCII form before the label checks;
    // it throws on invalid input, which yields null.
    val host = IDN.toASCII(address.substringAfter('@')).lowercase(Locale.ROOT)
    require(
        host.length <= 253 && host.contains('.') &&
            host.split('.').all { Regex("[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?").matches(it) },
    )
    require(host.substringAfterLast('.').any { it in 'a'..'z' })
    host
}.getOrNull()

/** Resolves a redirect [location] against [current]; only HTTPS on the same host and default port is allowed. */
fun sameHostRedirect(current: String, location: String): String? = runCatching {
    // A raw location containing spaces, control characters, DEL or backslashes is refused before
    // resolving.
    require(location.isNotEmpty() && location.none { it <= ' ' || it == '\u007f' || it == '\\' })
    val base = URI(current)
    // A relative location resolves against current; the result must still be HTTPS on the same
    // host (ignoring case), without user info, on the default port.
    val target = base.resolve(location)
    require(
        target.scheme == "https" && target.host.equals(base.host, ignoreCase = true) &&
            target.userInfo == null && target.port in listOf(-1, 443),
    )
    target.toASCIIString()
}.getOrNull()

/**
 * Counts code points, so a surrogate pair counts as one character. A name over 80, or one with
 * control characters or Unicode line or paragraph separators, gets the same message.
 */
fun senderNameError(value: String): String? {
    if (value.codePointCount(0, value.length) > 80) {
        return "\u5dee\u51fa\u4eba\u540d\u306f\u6539\u884c\u3092\u542b\u3081\u305a80\u6587\u5b57\u4ee5\u5185\u3067\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044"
    }
    if (value.any { Character.isISOControl(it) || it == '\u2028' || it == '\u2029' }) {
        return "\u5dee\u51fa\u4eba\u540d\u306f\u6539\u884c\u3092\u542b\u3081\u305a80\u6587\u5b57\u4ee5\u5185\u3067\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044"
    }
    return null
}

/** Checks that the security result belongs to the running engine revision and settings, then returns it. */
fun verifiedSecurity(response: JSONObject): JSONObject {
    val engine = response.getJSONObject("engine")
    val security = response.getJSONObject("security")
    // The engine block must be schema 1 with a revision of "engine-" plus 20 hex digits, and the
    // security result must carry the same revision.
    require(
        engine.getInt("schema") == 1 &&
            Regex("engine-[a-f0-9]{20}").matches(engine.getString("revision")) &&
            security.getString("revision") == engine.getString("revision"),
    )
    require(
        security.getJSONObject("engine").optInt("schema") == 1 &&
            security.getJSONObject("engine").getString("revision") == engine.getString("revision"),
    )
    val settings = SecuritySettings.normalize(response.getJSONObject("securitySettings"))
    // The result must have been computed for the current normalized settings, compared through
    // SecuritySettings.key.
    require(security.getString("key") == SecuritySettings.key(settings))
    require(
        security.isNull("category") ||
            security.getString("category") in listOf("spoof", "relationship", "chat", "marketing"),
    )
    val reasons = security.getJSONArray("reasons")
    // At most 500 reasons are allowed, each with a known category and a text of up to 4000
    // characters.
    require(reasons.length() <= 500)
    for (i in 0 until reasons.length()) {
        val reason = reasons.getJSONObject(i)
        require(
            reason.getString("category") in listOf("spoof", "relationship", "chat", "marketing") &&
                reason.getString("text").length <= 4000,
        )
    }
    // A result whose authentication block is marked trusted is refused.
    require(!security.getJSONObject("authentication").getBoolean("trusted"))
    return security
}

/** Runs one startup step, wrapping its failures in [UnitValue] so they can be tagged with the step. */
suspend fun <T> startupStep(step: String, block: suspend () -> T): T {
    try {
        return block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: UnitValue) {
        throw e
    } catch (e: Exception) {
        throw UnitValue(step, e)
    }
}
