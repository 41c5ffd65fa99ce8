/*
 * Suspend extensions on MailSessionManager that reach the mail server for one account. Each opens
 * a store with connectStore inside use, opens one folder, and closes that folder in a finally
 * block only if it is still open, since the open itself may fail. The attachment and inline-image
 * readers first check that the part on the server still matches what the app stored, then stream
 * its bytes into size-limited buffers. inlineImageResponse links a WebView resource request to the
 * inline-image reader and blocks the calling thread while it runs.
 */
package app.mail3

import android.net.Uri
import android.webkit.WebResourceResponse
import jakarta.mail.Folder
import jakarta.mail.internet.ContentType
import java.io.ByteArrayInputStream
import java.util.Base64
import java.util.Locale
import java.util.concurrent.CancellationException
import org.eclipse.angus.mail.imap.IMAPFolder
import org.eclipse.angus.mail.imap.IMAPStore
import kotlinx.coroutines.runBlocking

/**
 * Each stage turns an unexpected exception into a StageException tagged with its MailOperation.
 * CancellationException and existing StageExceptions pass through unchanged, so the outer
 * ATTACHMENT tag only covers failures outside those stages, including the require checks, whose
 * IllegalArgumentException is an Exception.
 */
internal suspend fun MailSessionManager.fetchItem(account: Account, mail: MailItem, attachment: IncomingAttachment): ByteArray =
    try {
        val source = MailUtils.localMailSource(mail)
        // A "local:" folder is a device-only copy with no server part, so the check runs before
        // any connection is made.
        require(!source.folder.startsWith("local:")) { ("この端末の控えには添付データがありません") }
        connectStore(account).use { store ->
            val folder = store.getFolder(source.folder)
            try {
                try {
                    folder.open(Folder.READ_ONLY)
                } catch (throwable: CancellationException) {
                    throw throwable
                } catch (throwable: StageException) {
                    throw throwable
                } catch (throwable: Exception) {
                    throw StageException(MailOperation.FOLDER, throwable, 0L)
                }
                val message = try {
                    MessageLookup.findMessage(folder, source, true)
                } catch (throwable: CancellationException) {
                    throw throwable
                } catch (throwable: StageException) {
                    throw throwable
                } catch (throwable: Exception) {
                    throw StageException(MailOperation.FIND, throwable, 0L)
                }
                // POP3 messages over 10 * 1024 * 1024 = 10,485,760 bytes are refused; IMAP
                // messages have no size check here.
                require(account.protocol != ProtocolType.POP3 || message.size <= 10 * 1024 * 1024) { ("POP3のメール取得は10MBまでです") }
                val path = attachment.path
                val name = attachment.name
                val part = MimeAttachmentUtils.findPart(message, path)
                require(MimeAttachmentUtils.isAttachment(part)) { ("添付ファイルが見つかりません") }
                // Only the first 200 characters of the server name are compared, so a
                // 250-character name matches a stored name equal to its first 200.
                val currentName = part.fileName?.take(200)
                // ファイル名のない添付は "attachment" という名前で控えられている
                require(currentName == name || part.fileName.isNullOrBlank() && name == "attachment") { ("添付情報が変わりました。メールを開き直してください") }
                try {
                    part.inputStream.use { input ->
                        val output = LimitedByteArrayOutputStream(20 * 1024 * 1024)
                        val buffer = ByteArray(8_192)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) {
                                break
                            }
                            output.write(buffer, 0, read)
                        }
                        output.toByteArray()
                    }
                } catch (throwable: CancellationException) {
                    throw throwable
                } catch (throwable: StageException) {
                    throw throwable
                } catch (throwable: Exception) {
                    throw StageException(MailOperation.ATTACHMENT_READ, throwable, 0L)
                }
            } finally {
                if (folder.isOpen) {
                    // Passing false closes the folder without expunging; it was opened read-only.
                    folder.close(false)
                }
            }
        }
    } catch (throwable: CancellationException) {
        throw throwable
    } catch (throwable: StageException) {
        throw throwable
    } catch (throwable: Exception) {
        throw StageException(MailOperation.ATTACHMENT, throwable, 0L)
    }

typealias InlineImage = InlineMailImage

/**
 * Runs only for IMAP accounts and fails with IllegalArgumentException before connecting for any
 * other protocol. It returns whatever string MailUtils.createFolder gives.
 */
internal suspend fun MailSessionManager.fetchPair(account: Account, targetFolder: String, sourceFolder: String): String {
    require(account.protocol == ProtocolType.IMAP)
    return connectStore(account).use { store -> return@use MailUtils.createFolder(store, account, targetFolder, sourceFolder) }
}

/**
 * Unlike fetchItem, failures here propagate without StageException wrapping. The local-copy and
 * format checks run before connecting.
 */
internal suspend fun MailSessionManager.fetchInlineImage(mail: MailItem, image: InlineImage, account: Account): ByteArray {
    val source = MailUtils.localMailSource(mail)
    require(!source.folder.startsWith("local:")) { ("端末の控えに埋め込み画像データがありません") }
    require(image.mime in ImageFormats.supported) { ("この画像形式には対応していません") }
    return connectStore(account).use { store ->
        val folder = store.getFolder(source.folder)
        try {
            folder.open(Folder.READ_ONLY)
            val message = MessageLookup.findMessage(folder, source, true)
            require(account.protocol != ProtocolType.POP3 || message.size <= 10 * 1024 * 1024) { ("POP3のメール取得は10MBまでです") }
            val part = MimeAttachmentUtils.findPart(message, image.path)
            // The server's first Content-ID value is taken without its angle brackets, so "<img1>"
            // becomes "img1". A missing header gives "", which must still equal image.cid.
            val contentId = MailUtils.stripAngles(part.getHeader("Content-ID")?.firstOrNull() ?: "")
            require(contentId == image.cid) { ("画像の識別情報が変わりました") }
            // baseType drops the parameters, so "image/PNG; name=a.png" becomes "image/png" before
            // the comparison.
            val mime = ContentType(part.contentType).baseType.lowercase(Locale.ROOT)
            require(mime == image.mime) { ("画像形式が変わりました") }
            part.inputStream.use { input ->
                val output = LimitedByteArrayOutputStream(2 * 1024 * 1024)
                val buffer = ByteArray(8_192)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) {
                        break
                    }
                    output.write(buffer, 0, read)
                }
                return@use output.toByteArray()
            }
        } finally {
            if (folder.isOpen) {
                folder.close(false)
            }
        }
    }
}

/**
 * The answer to the body frame's https://reader-host.example/cid/<id> address (MailActionTask kind 2): the inline
 * image with that Content-ID of the message the page opened last, read from the server; null when there is none.
 */
fun inlineImageResponse(bridge: ApiHandler, url: Uri): WebResourceResponse? {
    val message = bridge.cloudStorage.selectedMessage.value ?: return null
    // The path after "/cid/" is URL-safe Base64 of the UTF-8 Content-ID. For example,
    // "/cid/aW1nMQ" gives "img1", since padding is optional. Malformed Base64 gives a null cid.
    val cid = url.path.orEmpty().removePrefix("/cid/").let { runCatching { String(Base64.getUrlDecoder().decode(it), Charsets.UTF_8) }.getOrNull() }
    val image = (message.inlineImages as List<InlineImage>).firstOrNull { it.cid == cid } ?: return null
    val account = bridge.repository.account(message.accountId) ?: return null
    val sessions = bridge.repository.sessions
    // A failed read is no image, as for the frame's other images.
    val bytes = runCatching { runBlocking { sessions.withSession(account) { sessions.fetchInlineImage(message, image, account) } } }.getOrNull() ?: return null
    // The MIME type is the stored one, which fetchInlineImage has already checked against the
    // server's. The encoding is left null.
    return WebResourceResponse(image.mime, null, ByteArrayInputStream(bytes))
}

/**
 * Throws IllegalStateException when the target folder is missing or cannot hold messages. The
 * store cast means this path needs IMAP. Only the first mail's folder is opened, and an empty list
 * throws NoSuchElementException. The server's MOVE and UIDPLUS capabilities are passed to the
 * transfer.
 */
internal suspend fun MailSessionManager.moveMessages(account: Account, targetFolder: String, mails: ArrayList<MailItem>): ArrayList<MailItem> =
    connectStore(account).use { store ->
        val destination = store.getFolder(targetFolder)
        check(destination.exists() && destination.type and Folder.HOLDS_MESSAGES != 0) { ("移動先フォルダーがありません") }
        val imap = store as IMAPStore
        val supportsMove = imap.hasCapability("MOVE")
        val supportsUidPlus = imap.hasCapability("UIDPLUS")
        val source = store.getFolder(mails.first().folder)
        val sourceFolder = source as IMAPFolder
        try {
            // This folder is opened read-write, unlike the others in this file.
            sourceFolder.open(Folder.READ_WRITE)
            ImapMessageTransfer.transferMessages(sourceFolder, mails, destination, supportsMove, supportsUidPlus)
        } finally {
            if (sourceFolder.isOpen) {
                sourceFolder.close(false)
            }
        }
    }

internal suspend fun MailSessionManager.fetchNotificationPage(folderName: String, cursor: NotificationCursor?, account: Account): NotificationPage {
    return connectStore(account).use { store ->
        val folder = store.getFolder(folderName) as IMAPFolder
        try {
            folder.open(Folder.READ_ONLY)
            ImapMessageTransfer.loadMessagePage(folder, account, cursor)
        } finally {
            if (folder.isOpen) {
                folder.close(false)
            }
        }
    }
}

/**
 * Returns null when loadMessageDetails throws IllegalArgumentException or when the estimated size
 * exceeds 1,048,576 bytes (1 MiB). Other exceptions propagate.
 */
internal suspend fun MailSessionManager.loadMessageDetailsFromFolder(account: Account, mail: MailItem, folderName: String): MailItem? =
    connectStore(account).use { store ->
        val folder = store.getFolder(folderName)
        return@use try {
            folder.open(Folder.READ_ONLY)
            try {
                loadMessageDetails(account, folder, mail).takeIf { MailUtils.estimateMailBytes(it) <= 1_048_576 }
            } catch (_: IllegalArgumentException) {
                null
            }
        } finally {
            if (folder.isOpen) {
                folder.close(false)
            }
        }
    }
