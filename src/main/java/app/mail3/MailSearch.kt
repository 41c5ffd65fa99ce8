/*
 * Searches an IMAP folder and builds one page of lightweight MailMessage results, and also
 * provides a local text matcher and a query validator. searchMessages first validates its input
 * and checks the cursor against the folder's UID validity. It then combines not-deleted, date,
 * text and label conditions into one AndTerm and runs it through either a SearchCommand or
 * folder.search. Without a period, results are paged by descending UID and the cursor is a message
 * key. With a period, results are paged by offset and the cursor has the form "validity:offset".
 */
package app.mail3

import jakarta.mail.FetchProfile
import jakarta.mail.Flags
import jakarta.mail.Folder
import jakarta.mail.Message
import jakarta.mail.UIDFolder
import jakarta.mail.internet.InternetAddress
import jakarta.mail.search.AndTerm
import jakarta.mail.search.BodyTerm
import jakarta.mail.search.ComparisonTerm
import jakarta.mail.search.FlagTerm
import jakarta.mail.search.FromStringTerm
import jakarta.mail.search.OrTerm
import jakarta.mail.search.RecipientStringTerm
import jakarta.mail.search.SearchTerm
import jakarta.mail.search.SentDateTerm
import jakarta.mail.search.SubjectTerm
import app.mail2.SearchCommand
import org.eclipse.angus.mail.imap.IMAPFolder

internal fun matchesMail(
    query: String,
    mail: MailMessage,
): Boolean {
    val fields = listOf(mail.sender, mail.address, mail.subject, mail.to, mail.cc, mail.bcc, mail.body)
    // Case-insensitive substring check over seven fields; an empty query matches every mail.
    return fields.any { it.contains(query, ignoreCase = true) }
}

internal fun searchMessages(
    folder: IMAPFolder,
    account: Account,
    query: String,
    cursor: String?,
    size: Int,
    flagIndex: Int,
    period: WorkspaceSearchDates?,
    virtual: Boolean,
): SearchResult {
    require(size in 1..200 && ServerLabels.isValidLabel(flagIndex))
    // A blank query is accepted only with a period that has a start or an end, and then no text
    // term is added; otherwise validateQuery trims and checks the query.
    val text = if (query.isBlank() && period != null && (period.start != null || period.until != null)) {
        ""
    } else {
        validateQuery(flagIndex, query)
    }
    // The cursor starts with the folder's UID validity, followed by ':' and a position.
    if (cursor != null) {
        val split = cursor.substringBefore(':')
        val checkValidity = split.toLongOrNull()
        // For example, cursor "812:40" yields 812, which must equal folder.uidValidity; a missing
        // or non-numeric prefix also fails.
        check(checkValidity != null && checkValidity.toLong() == folder.uidValidity) {
            "フォルダーが更新されました。検索し直してください"
        }
    }
    // Deleted messages are always excluded, and every further condition is ANDed onto this list.
    val listOf = arrayListOf<SearchTerm>(FlagTerm(Flags(Flags.Flag.DELETED), false))
    period?.start?.let { SentDateTerm(ComparisonTerm.GE, it) }?.let { listOf.add(it) }
    period?.until?.let { SentDateTerm(ComparisonTerm.LT, it) }?.let { listOf.add(it) }
    if (!text.isBlank()) {
        listOf.add(
            OrTerm(
                arrayOf(
                    SubjectTerm(text),
                    FromStringTerm(text),
                    RecipientStringTerm(Message.RecipientType.TO, text),
                    RecipientStringTerm(Message.RecipientType.CC, text),
                    RecipientStringTerm(Message.RecipientType.BCC, text),
                    BodyTerm(text),
                ),
            ),
        )
    }
    if (flagIndex > 0) {
        listOf.add(FlagTerm(Flags(ServerLabels.labelFlagName(flagIndex)), true))
    }
    val and = AndTerm(listOf.toTypedArray())
    val matched = if (period != null && virtual) {
        val uidObject = folder.doCommand(SearchCommand(and, 2))
        // The command result is the list of UIDs. UIDs that vanish before getMessagesByUID come back
        // null and are dropped.
        val uid = (uidObject as List<Long>).toLongArray()
        if (uid.isEmpty()) {
            emptyArray<Message>()
        } else {
            folder.getMessagesByUID(uid).filterNotNull().toTypedArray()
        }
    } else {
        findMessages(folder, and)
    }
    if (matched.isNotEmpty()) {
        folder.fetch(matched, FetchProfile().also { profile ->
            profile.add(UIDFolder.FetchProfileItem.UID)
        })
    }
    // This is the text after the first ':' (or the whole cursor if there is none); a null or
    // non-numeric value gives Long.MAX_VALUE, so the first UID-ordered page starts at the highest
    // UID.
    val from = cursor?.let { it.substringAfter(':', it) }?.toLongOrNull() ?: Long.MAX_VALUE
    val offset = if (period != null && cursor != null) {
        // With a period, the part after ':' counts the matches already returned, so "812:40" skips
        // 40; it must be a non-negative integer.
        checkNotNull(cursor.substringAfter(':', cursor).toIntOrNull()) { "検索位置を確認してください" }
            .also { require(it >= 0) }
    } else {
        0
    }
    val candidates = if (period != null) {
        val ordered = if (virtual) {
            matched.toList()
        } else {
            if (matched.isNotEmpty()) {
                folder.fetch(matched, FetchProfile().also { profile ->
                    profile.add(FetchProfile.Item.ENVELOPE)
                })
            }
            // Non-virtual period searches are sorted newest sent date first after fetching
            // envelopes; virtual searches keep the order returned by the command.
            matched.sortedWith(compareByDescending<Message> { it.sentDate })
        }
        ordered.drop(offset)
    } else {
        // Without a period, only UIDs below the cursor are kept, highest first.
        matched.filter { folder.getUID(it) < from }.sortedWith(compareByDescending<Message> { folder.getUID(it) })
    }
    val page = candidates.take(size).toTypedArray()
    if (page.isNotEmpty()) {
        folder.fetch(page, FetchProfile().also { profile ->
            profile.add(FetchProfile.Item.ENVELOPE)
            profile.add(FetchProfile.Item.FLAGS)
            profile.add("Message-ID")
            profile.add("References")
        })
    }
    // Messages that are already flagged deleted are dropped here, so a page may hold fewer than
    // size items even though the cursor still moves past them.
    val lightPayloads = page
        .asSequence()
        .filterNot { it.isSet(Flags.Flag.DELETED) }
        .map { message ->
            val address = message.from?.firstOrNull() as? InternetAddress
            val mail = MessageLookup.uniqueKey(folder, message)
            val label = ServerLabels.maxLabelId(message.flags)
            MailMessage(
                id = "${account.accountId}/${folder.fullName}/$mail",
                accountId = account.accountId,
                mail = mail,
                folder = folder.fullName,
                sender = MailUtils.displayName(address?.personal ?: address?.address.orEmpty()),
                address = address?.address.orEmpty(),
                subject = message.subject.orEmpty(),
                dateTime = MailMessageUtils.parseByteValue(message, System.currentTimeMillis()),
                unread = !message.isSet(Flags.Flag.SEEN),
                headerMessageId = message.getHeader("Message-ID")?.firstOrNull().orEmpty(),
                headerReferences = message.getHeader("References")?.firstOrNull().orEmpty(),
                to = message.getRecipients(Message.RecipientType.TO)?.joinToString().orEmpty(),
                cc = message.getRecipients(Message.RecipientType.CC)?.joinToString().orEmpty(),
                flag = label,
            )
        }
        .toList()
    val loadedCount = candidates.size
    // Having more candidates than size means there is another page; for example, size 50 at offset
    // 40 with a period gives "812:90".
    val next = if (loadedCount > size) {
        if (period != null) {
            "${folder.uidValidity}:${offset + page.size}"
        } else {
            page.lastOrNull()?.let { MessageLookup.uniqueKey(folder, it) }
        }
    } else {
        null
    }
    return SearchResult(lightPayloads, next, false)
}

/** Server-side search of folder (a client-side search where the server cannot). */
internal fun findMessages(folder: Folder, term: SearchTerm): Array<Message> = folder.search(term)

internal fun validateQuery(flagIndex: Int, value: String): String {
    val trimmed = value.trim()
    // Rejects an invalid label, a blank query with no positive label, more than 200 trimmed
    // characters, or any ISO control character.
    require(
        !(!ServerLabels.isValidLabel(flagIndex) || (trimmed.isBlank() && flagIndex <= 0) || trimmed.length > 200) &&
            trimmed.all { !it.isISOControl() },
    ) {
        "検索語は1\u301c200文字で入力してください"
    }
    return trimmed
}
