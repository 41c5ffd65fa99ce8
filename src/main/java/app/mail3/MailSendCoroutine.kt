/*
 * Builds a MIME message from an account and a draft, sends it, then stores a local sent copy. The
 * sender name and subject are checked first, and a draft with attachments becomes a multipart
 * message while one without stays plain text. Microsoft accounts hand the serialized bytes to the
 * session manager's scope callback; other accounts send through connectTransport and may append
 * the message to the server's sent folder. In both cases a MailMessage built from the sent message
 * is saved to mailStore, and the result comes back as a SendOutcome.
 */
package app.mail3

import jakarta.activation.DataHandler
import jakarta.mail.Message
import jakarta.mail.Part
import jakarta.mail.Session
import jakarta.mail.internet.InternetAddress
import jakarta.mail.internet.MimeBodyPart
import jakarta.mail.internet.MimeMessage
import jakarta.mail.internet.MimeMultipart
import jakarta.mail.util.ByteArrayDataSource
import java.io.ByteArrayOutputStream
import java.nio.charset.StandardCharsets
import java.util.Date
import java.util.Properties
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal suspend fun mailSendCoroutine(account: Account, draft: Draft, sessionManager: MailSessionManager, mailStore: MailCacheDatabase): SendOutcome {
    val rawSenderName = account.senderName
    val email = account.email
    // validateSenderName yields an error message or null, and a non-null message is thrown as an
    // IllegalArgumentException through require(false).
    rawSenderName.validateSenderName()?.let { require(false) { it } }

    val body = draft.body
    val subjectRaw = draft.subject
    // A CR or LF would split the subject into extra header lines, so either one rejects the draft.
    require(!subjectRaw.contains('\r')) { "件名に改行は使用できません" }
    require(!subjectRaw.contains('\n')) { "件名に改行は使用できません" }
    val recipients = buildRecipients(account, draft)
    val to = recipients.to
    val cc = recipients.cc
    val bcc = recipients.bcc
    // Holds the draft's attachments, and whether it is empty decides between a single text body
    // and a multipart body.
    val sentFolderForSave = draft.attachments
    // The empty-property session is only used to build the message, because the actual sending
    // goes through connectTransport or the Microsoft callback.
    val session = Session.getInstance(Properties())

    val msg = MimeMessage(session).apply {
        rawSenderName.validateSenderName()?.let { require(false) { it } }
        val trimmedName = rawSenderName.trim()
        val enc = StandardCharsets.UTF_8.name()
        // A blank trimmed name gives a bare address, and otherwise the name is attached as the
        // personal part, encoded in UTF-8.
        val from = if (trimmedName.isBlank()) InternetAddress(email) else InternetAddress(email, trimmedName, enc)
        setFrom(from)
        setRecipients(Message.RecipientType.TO, to)
        setRecipients(Message.RecipientType.CC, cc)
        // Bcc addresses are set here so that msg.allRecipients includes them when the transport
        // sends, and the header is removed again after sending.
        setRecipients(Message.RecipientType.BCC, bcc)
        val references = draft.references
        val inReplyTo = draft.inReplyTo
        setSubject(subjectRaw, enc)
        // This date also becomes the timestamp of the local copy.
        sentDate = Date()
        if (inReplyTo.isNotBlank()) setHeader("In-Reply-To", inReplyTo)
        if (references.isNotBlank()) {
            setHeader("References", references)
        }
        if (sentFolderForSave.isEmpty()) {
            setText(body, "UTF-8")
        } else {
            val html = body
            val mp = MimeMultipart()
            // The body goes first as a text part, and each attachment follows with its file name
            // and an attachment disposition.
            mp.addBodyPart(MimeBodyPart().apply { setText(html, "UTF-8") })
            for (attachment in sentFolderForSave) {
                val filePart = MimeBodyPart()
                val dataSource = ByteArrayDataSource(attachment.data, attachment.mime)
                filePart.dataHandler = DataHandler(dataSource)
                filePart.fileName = attachment.name
                filePart.disposition = Part.ATTACHMENT
                mp.addBodyPart(filePart)
            }
            setContent(mp)
        }
    }

    // saveChanges updates the headers, which includes the Message-ID that is read after sending to
    // key the local copy.
    msg.saveChanges()

    if (account.isMicrosoft()) {
        val rawEmail = ByteArrayOutputStream().let {
            msg.writeTo(it)
            it.toByteArray()
        }
        // The limit is 2 × 1024 × 1024 = 2,097,152 bytes and is measured on the whole serialized
        // message, so attachment encoding counts toward it.
        if (rawEmail.size > 2 * 1024 * 1024) {
            throw IllegalArgumentException("このMicrosoft連携の試験版では、本文と添付を合わせたメール全体を2MB以内にしてください")
        }
        // A null scope callback means Microsoft sending is unavailable, and requireNotNull then
        // throws an IllegalArgumentException.
        val scope = requireNotNull(sessionManager.scope) {
            "Microsoftの送信連携が利用できません"
        }
        scope(account, draft, rawEmail)
    } else {
        val t = sessionManager.connectTransport(account)
        try {
            t.sendMessage(msg, msg.allRecipients)
        } finally {
            // Failures while closing are swallowed so they cannot replace the result or the
            // exception from sendMessage.
            runCatching { t.close() }
        }
    }

    // Dropping Bcc keeps hidden recipients out of the copy that is appended to the server and out
    // of the stored fields.
    msg.removeHeader("Bcc")
    val sentMessageId = msg.messageID
    // For example, account "a1" and Message-ID "<x@y>" give "a1/sent/<x@y>".
    val itemId = "${account.accountId}/sent/$sentMessageId"
    val mailMessage = MailMessage(
        itemId = itemId,
        accountId = account.accountId,
        uid = "local:$sentMessageId",
        folder = "local:送信済み",
        sender = rawSenderName.trim().ifBlank { email },
        address = email,
        subject = draft.subject,
        timestamp = msg.sentDate.time,
        unread = false,
        body = body + (if (sentFolderForSave.isNotEmpty()) "\n\n[送信時の添付]\n" + sentFolderForSave.joinToString("\n") { it.name } else ""),
        messageId = sentMessageId,
        references = draft.references,
        to = to.joinToString(),
        cc = cc.joinToString(),
        hasAttachments = sentFolderForSave.isNotEmpty()
    )

    if (!account.isMicrosoft()) {
        // Only IMAP accounts with a configured sent folder append to the server, and
        // NonCancellable lets the sent copy be kept even if the caller is cancelled after the
        // message has gone out.
        val useAppend = account.protocol == ImapProtocol.IMAP && account.sentFolder.isNotBlank()
        return withContext(NonCancellable) {
            mailSendPersistSentCopy(mailMessage, mailStore, useAppend, account, msg, sessionManager)
        }
    }

    // A failed local save is reported as false in the outcome instead of being thrown.
    val localSaved = try {
        mailStore.saveMail(mailMessage)
        true
    } catch (e: Exception) {
        false
    }
    return SendOutcome(localSaved, account.sentFolder.takeIf { it.isNotBlank() }, true, null, 8)
}

/**
 * Appends the sent message to the server's sent folder when useAppend (an error is kept in the
 * outcome), then saves the local copy.
 */
private suspend fun mailSendPersistSentCopy(item: MailItem, mailStore: MailCacheDatabase, useAppend: Boolean, account: Account, msg: MimeMessage, sessionManager: MailSessionManager): SendOutcome {
    var copyError: String? = null
    // When the append fails, its description is kept as copyError and serverFolder stays null,
    // while cancellation is rethrown.
    val serverFolder = if (!useAppend) null else try {
        sessionManager.appendSent(account, msg)
    } catch (e: java.util.concurrent.CancellationException) {
        throw e
    } catch (e: Exception) {
        copyError = MailUtils.describeError(e)
        null
    }
    // The local copy is saved whether or not the append succeeded.
    val localSaved = runCatching { mailStore.saveMail(item) }.isSuccess
    return SendOutcome(localSaved, serverFolder, useAppend, copyError, 16)
}
